package com.calvalio.cashier_h5.manager;

import android.content.Context;

import com.obratix.android.helper.LoadingHelper;
import com.obratix.android.model.PaypalOrderInfo;
import com.obratix.android.utils.AppContextHolder;

/**
 * The PayPal payments whose verification is still pending, kept across restarts: the one pending queue both
 * SDKs' cashiers use (LoadingHelper's, kept under the application's context), verified again when the SDK
 * starts.
 */
public class PaypalOrderManager {
    private final Context context;

    public PaypalOrderManager(Context context) {
        this.context = context;
    }

    public void init() {
        if (AppContextHolder.getContext() == null) {
            AppContextHolder.context = context.getApplicationContext();
        }
        LoadingHelper.init(context);
        LoadingHelper.instance.queue.resend();
    }

    public void addOrder(PaypalOrderInfo order) {
        LoadingHelper.instance.savePendingOrder(order);
    }
}
