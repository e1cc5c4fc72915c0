/*
 * Retry task for a tourist session: each BaseLoginThread try sends the cached tourist's access
 * token to refreshTokenLogin.
 */
package com.obratix.android.api;

import android.content.Context;

import com.obratix.android.model.TouristUserParceable;
import com.obratix.android.net.ActivateApi;

public class TouristReloginThread extends BaseLoginThread {
    public final Context context;
    public final TouristUserParceable tourist;

    public TouristReloginThread(Context context, TouristUserParceable tourist) {
        this.context = context;
        this.tourist = tourist;
    }

    @Override
    public void relogin() throws Exception {
        // A null tourist makes relogin return normally, which ends the retries.
        if (tourist != null) {
            ActivateApi.refreshTokenLogin(context, tourist.access_token, null);
        }
    }
}
