package com.obratix.android.presenter;

/**
 * Screen side of the SMS request: an action and the key.
 */
public interface PhoneGetView {
    void doPHoneGet(PhoneGetMModel.Action action, String token);
}
