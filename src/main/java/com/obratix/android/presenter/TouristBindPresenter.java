/*
 * Connects a tourist-bind view to TouristBindModel: bindTourist starts the bind and passes the
 * success bundle to the view, and release drops the view reference.
 */
package com.obratix.android.presenter;

import android.app.Activity;
import android.os.Bundle;

public class TouristBindPresenter {
    public TouristBindView view;
    public TouristBindModel model;

    public TouristBindPresenter(TouristBindView view) {
        this.view = view;
        model = new TouristBindModel();
    }

    public void bindTourist(Activity activity, String unbindUid, String mid, String verifycode, String phone, String password, String func) {
        // Only the success path reaches the view, because the model handles failures itself.
        model.bindAccount(activity, unbindUid, mid, verifycode, phone, password, func, new TouristBindCallback() {
            @Override
            public void onResult(Bundle bundle) {
                view.doTouristBind(bundle);
            }
        });
    }


    public void release() {
        view = null;
        System.gc();
    }

}
