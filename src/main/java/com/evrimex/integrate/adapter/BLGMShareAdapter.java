/*
 * Default IShare implementation that stores the Activity given at construction and ignores invite,
 * share, parise and launchMarket requests, whatever their params.
 */
package com.evrimex.integrate.adapter;

import android.app.Activity;

import com.evrimex.integrate.api.IShare;
import com.evrimex.integrate.bean.InviteParams;
import com.evrimex.integrate.bean.PariseParams;
import com.evrimex.integrate.bean.ShareParams;

public class BLGMShareAdapter implements IShare {

    /**
     * The constructor assigns this field once, and the Activity passed to each method is never
     * stored.
     */
    public Activity context;
    public BLGMShareAdapter(Activity activity) {
        this.context = activity;
    }

    @Override
    public void invite(Activity activity, InviteParams params) {

    }

    @Override
    public void share(Activity activity, ShareParams params) {

    }

    @Override
    public void parise(Activity activity, PariseParams params) {

    }

    @Override
    public void launchMarket(Activity activity) {

    }
}
