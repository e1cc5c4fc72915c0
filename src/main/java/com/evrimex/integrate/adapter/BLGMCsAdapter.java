/*
 * Default ICs implementation that answers false to both capability queries and ignores the
 * recharge total and any request to open the service page.
 */
package com.evrimex.integrate.adapter;

import android.app.Activity;

import com.evrimex.integrate.api.ICs;
import com.evrimex.integrate.bean.CustomerServiceParams;

public class BLGMCsAdapter implements ICs {
    public Activity context;

    public BLGMCsAdapter(Activity activity) {
        this.context = activity;
    }

    /**
     * Returns a constant whatever Activity is held in context.
     */
    @Override
    public boolean isSupport() {
        return false;
    }

    @Override
    public boolean isSvip() {
        return false;
    }

    @Override
    public void setHistoricalTotalRecharg(String value) {
    }

    @Override
    public void openServicePage(Activity activity, CustomerServiceParams params) {

    }
}
