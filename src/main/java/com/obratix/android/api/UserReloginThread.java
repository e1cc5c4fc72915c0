/*
 * Same retry for the cached account: each try logs in again with the account's access token.
 */
package com.obratix.android.api;

import android.content.Context;

import com.obratix.android.model.UserParcelable;
import com.obratix.android.net.ActivateApi;

public class UserReloginThread extends BaseLoginThread {
    public final Context context;
    public final UserParcelable user;

    public UserReloginThread(Context context, UserParcelable user) {
        this.context = context;
        this.user = user;
    }

    @Override
    public void relogin() throws Exception {
        // Without a user the try returns at once and ends the loop.
        if (user != null) {
            ActivateApi.refreshTokenLogin(context, user.access_token, null);
        }
    }
}
