/*
 * Retry task that logs in again by username and password from the cached account, passing the
 * given uid, access key and captcha.
 */
package com.obratix.android.api;

import android.content.Context;

import com.obratix.android.model.CaptchModel;
import com.obratix.android.model.UserParcelable;
import com.obratix.android.net.ActivateApi;

public class UsernameReloginThread extends BaseLoginThread {
    public final Context context;
    public final UserParcelable user;
    public final String uid;
    public final String accessKey;
    public final CaptchModel captchModel;

    public UsernameReloginThread(Context context, UserParcelable user, String uid, String accessKey,
                                 CaptchModel captchModel) {
        this.context = context;
        this.user = user;
        this.uid = uid;
        this.accessKey = accessKey;
        this.captchModel = captchModel;
    }

    @Override
    public void relogin() throws Exception {
        // user must be non-null here; the same captchModel goes with every try.
        ActivateApi.usernameLogin(context, user.username, user.password, uid, accessKey, captchModel);
    }
}
