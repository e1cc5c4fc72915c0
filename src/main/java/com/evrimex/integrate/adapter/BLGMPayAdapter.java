/*
 * Default IPy implementation: each payment entry point only stores the latest Activity in context,
 * starts no payment and reports no result.
 */
package com.evrimex.integrate.adapter;

import android.app.Activity;

import com.evrimex.integrate.api.IPy;
import com.evrimex.integrate.bean.PayParams;

import java.util.HashMap;

public class BLGMPayAdapter implements IPy{
    public Activity context;
    public BLGMPayAdapter(Activity activity) {
        this.context = activity;
    }
    @Override
    public void pay(Activity activity, PayParams params) {
        this.context = activity;
    }

    @Override
    public void qzonePay(Activity activity, String body, String extInfo) {
        this.context = activity;
    }

    /**
     * This method is not declared in IPy, so callers reach it only through a BLGMPayAdapter-typed
     * reference.
     */
    public void expandablePay(Activity activity, HashMap<String, String> params){
        this.context = activity;
    }

}
