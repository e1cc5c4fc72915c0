/*
 * Turns the network-dialog outcome for a PayOrderThread into an order-listener call keyed by the
 * thread's out_trade_no. onFailed and onError forward the error unchanged, and onSuccess ignores
 * its bundle.
 */
package com.obratix.android;

import android.os.Bundle;

import com.obratix.android.callbacklistener.ObraTixError;
import com.obratix.android.callbacklistener.CallbackListener;

public class PayOrderCallback implements CallbackListener {

    public final PayOrderThread thread;

    public PayOrderCallback(PayOrderThread tmp) {
        this.thread = tmp;
    }

    @Override
    public void onSuccess(Bundle result) {

    }

    @Override
    public void onFailed(ObraTixError error) {
        thread.orderListener.onFailed(thread.out_trade_no, error);
    }

    @Override
    public void onError(ObraTixError error) {
        thread.orderListener.onError(thread.out_trade_no, error);
    }
}
