package com.obratix.android.presenter;

/**
 * PhoneGetMModel's outcomes: the SMS key, a refusal action, or no server.
 */
public interface PhoneGetCallback {
    void onResult(String token);

    void onResult(PhoneGetMModel.Action action);

    void onResult();
}
