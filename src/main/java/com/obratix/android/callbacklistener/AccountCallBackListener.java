package com.obratix.android.callbacklistener;

/**
 * Told when the server no longer accepts the stored account's session.
 */
public interface AccountCallBackListener {
    void onAccountInvalid();
}
