package com.calvalio.pub;

import android.text.TextUtils;
import android.util.Log;

import com.calvalio.base.LoginSession;
import com.calvalio.base.model.UserInfoModel;
import com.vallerex.cloudgame.message.CloudGameMessageListener;

/**
 * What the cloud host a cloud package runs on tells the SDK: the player signed in on the host is
 * handed over with its access key, and the next login logs that player in with it.
 */
public class CloudGameLogin implements CloudGameMessageListener {
    private static final String TAG = "CloudGameLogin";

    @Override
    public void sdkInit(int code, String message) {
        Log.i(TAG, "sdkInit " + code + " " + message);
    }

    @Override
    public void messageInitLogin(int code, String message, String userId, String buvid, boolean enablePay) {
        Log.i(TAG, "messageInitLogin " + code + " " + message);
        if (code == 0 && !TextUtils.isEmpty(userId)) {
            UserInfoModel user = new UserInfoModel();
            user.access_key = userId;
            LoginSession.getInstance().hostUser = user;
        }
    }

    @Override
    public void report(int code, String message) {
        Log.d(TAG, code + " " + message);
    }
}
