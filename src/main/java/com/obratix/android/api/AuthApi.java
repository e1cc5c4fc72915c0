package com.obratix.android.api;

import android.content.Context;
import android.text.TextUtils;

import com.obratix.android.core.LoginStatus;
import com.obratix.android.model.TouristUserInfo;
import com.obratix.android.model.TouristUserParceable;
import com.obratix.android.model.UserInfo;
import com.obratix.android.model.UserParcelable;
import com.obratix.android.utils.AppContextHolder;

import org.json.JSONObject;

/**
 * The session that requests carry: the stored account's access key.
 */
public class AuthApi {
    public static final SessionCache sessionCache = new SessionCache();

    public static class SessionCache {

        /**
         * The access key of the logged-in account, else of the logged-in tourist, else "".
         */
        public String accessKey(Context context) {
            if (LoginStatus.checkIsLogined(context)) {
                return new UserInfo(context).getUser().access_token;
            }
            if (LoginStatus.checkIsTouristLogined(context)) {
                return new TouristUserInfo(context).getUser().access_token;
            }
            return "";
        }

        /**
         * Takes the renewed session of a 600000 answer (access_key, expires) into the stored
         * account, so the retried request carries it.
         */
        public synchronized void update(JSONObject newConfig) {
            Context context = AppContextHolder.getContext();
            String accessKey = newConfig == null ? "" : newConfig.optString("access_key");
            if (context == null || TextUtils.isEmpty(accessKey)) {
                return;
            }
            UserInfo store = LoginStatus.checkIsLogined(context) ? new UserInfo(context) : new TouristUserInfo(context);
            UserParcelable user = store.getUser();
            if (user == null) {
                return;
            }
            user.access_token = accessKey;
            user.expire_in = newConfig.optLong("expires", user.expire_in);
            store.save(user);
            AppContextHolder.accessToken = accessKey;
        }
    }
}
