package com.obratix.android.helper;

import android.app.Activity;
import android.content.Context;

import com.obratix.android.api.PaypalOrderQueue;
import com.obratix.android.model.PaypalOrderInfo;

/**
 * The end of SDK init, and the PayPal payments whose verification is still pending: kept across
 * restarts and verified again once init is done.
 */
public class LoadingHelper {
    public static LoadingHelper instance;
    public final PaypalOrderQueue queue;

    public LoadingHelper(Context context) {
        queue = new PaypalOrderQueue(context);
    }

    public static synchronized void init(Context context) {
        if (instance == null) {
            instance = new LoadingHelper(context);
        }
    }

    public static void onInitFinished(Activity activity) {
        init(activity);
        instance.queue.resend();
    }

    public void savePendingOrder(PaypalOrderInfo order) {
        queue.add(order);
    }

    public void removePendingOrder(PaypalOrderInfo order) {
        queue.remove(order);
    }

    public void finishOrder(PaypalOrderInfo order) {
        queue.remove(order);
    }

    /**
     * Keeps the order pending and verifies it again.
     */
    public void updateOrder(PaypalOrderInfo order) {
        queue.add(order);
        queue.sendIfPending(order);
    }
}
