/*
 * Default IAd implementation. It keeps the Activity given at construction and does nothing on init
 * or on any show call. It never invokes the callbacks passed in, so a caller waiting on
 * BlgmAdInitCallback or a show callback gets no reply from this class.
 */
package com.evrimex.integrate.adapter;

import android.app.Activity;

import com.evrimex.integrate.api.IAd;
import com.evrimex.integrate.callback.BlgmAdInitCallback;
import com.evrimex.integrate.callback.BlgmBannerAdCallback;
import com.evrimex.integrate.callback.BlgmInsertAdCallback;
import com.evrimex.integrate.callback.BlgmVideoAdCallback;

public class BLGMAdAdapter implements IAd {
    /**
     * Only the constructor sets this field; the Activity passed to each method does not replace
     * it.
     */
    public Activity context;

    public BLGMAdAdapter(Activity activity) {
        this.context = activity;
    }

    @Override
    public void init(Activity activity, BlgmAdInitCallback callback) {

    }

    @Override
    public void showVideoAd(Activity activity, BlgmVideoAdCallback callback) {
    }

    @Override
    public void showVideoAd(Activity activity, int screenStyle, BlgmVideoAdCallback callback) {
    }

    @Override
    public void showInsertAd(Activity activity, BlgmInsertAdCallback callback) {

    }

    @Override
    public void showBannerAd(Activity activity, BlgmBannerAdCallback callback) {

    }
}
