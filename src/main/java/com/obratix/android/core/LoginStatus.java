/*
 * Reads the stored account and tourist records afresh on each call to decide login state, and asks
 * the connectivity service about the network.
 */
package com.obratix.android.core;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;

import com.obratix.android.model.TouristUserInfo;
import com.obratix.android.model.TouristUserParceable;
import com.obratix.android.model.UserInfo;
import com.obratix.android.model.UserParcelable;

/**
 * Whether an account or a tourist is logged in on this device, and whether it is online.
 */
public class LoginStatus {

    public static boolean checkIsLogined(Context context) {
        UserParcelable user = new UserInfo(context).getUser();
        // Logged in needs a stored user with a positive uid and a non-empty access token; a
        // missing record counts as logged out.
        return user != null && user.uid_long > 0 && !TextUtils.isEmpty(user.access_token);
    }

    public static boolean checkIsTouristLogined(Context context) {
        TouristUserParceable tourist = new TouristUserInfo(context).getUser();
        // A tourist also needs is_login set, so a stored but logged-out tourist record fails.
        return tourist != null && tourist.is_login && tourist.uid_long > 0 && !TextUtils.isEmpty(tourist.access_token);
    }

    public static boolean isConnectingToInternet(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing service and no active network both count as offline.
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }
}
