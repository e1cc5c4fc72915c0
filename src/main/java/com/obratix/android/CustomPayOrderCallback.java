/*
 * Passes the outcome of the offline network dialog to a product order's listener, keyed by the
 * thread's productId. CustomPayOrderThread hands one to showNetworkErrorDialog, and onSuccess
 * ignores its bundle.
 */
package com.obratix.android;

import android.os.Bundle;

import com.obratix.android.callbacklistener.ObraTixError;
import com.obratix.android.callbacklistener.CallbackListener;

public class CustomPayOrderCallback implements CallbackListener {

    public final CustomPayOrderThread thread;

    public CustomPayOrderCallback(CustomPayOrderThread tmp) {
        this.thread = tmp;
    }

    @Override
    public void onSuccess(Bundle result) {

    }

    @Override
    public void onFailed(ObraTixError error) {
        thread.orderListener.onFailed(thread.productId, error);
    }

    @Override
    public void onError(ObraTixError error) {
        thread.orderListener.onError(thread.productId, error);
    }
}
