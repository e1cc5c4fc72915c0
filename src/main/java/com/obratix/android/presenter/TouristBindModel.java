/*
 * Sends a tourist-account bind request and routes the outcome. Success bundles go to the caller's
 * callback. Failures are shown to the user as a message and reported through InfocReporter, and
 * they do not reach the callback.
 */
package com.obratix.android.presenter;

import android.app.Activity;
import android.os.Bundle;

import com.obratix.android.callbacklistener.SimpleTaskCallBackListener;
import com.obratix.android.api.InfocReporter;
import com.obratix.android.model.SdkConfig;
import com.obratix.android.net.BindApi;
import com.obratix.android.utils.LogUtils;
import com.obratix.android.utils.MessageUtils;

public class TouristBindModel {


    public void bindAccount(final Activity activity, String unbindUid, String mid, String verifycode, String phone, String password, final String func, final TouristBindCallback callback) {
        // Passes verifycode before mid, which is the reverse of this method's own parameter order.
        BindApi.bindTouristAccount(unbindUid, verifycode, mid, phone, password, func, new SimpleTaskCallBackListener(activity) {
            @Override
            public void onSuccess(Bundle bs) {
                callback.onResult(bs);
            }

            @Override
            public void onFailed(Bundle failedInfo) {
                // A missing e_code reads as -1, and the report uses type 1 and an empty account.
                int code = failedInfo.getInt("e_code", -1);
                String msg = failedInfo.getString("message");
                MessageUtils.showMessage(activity, msg);
                reportFailure(activity, 1, "", code, msg);
            }
        });
    }


    public void reportFailure(Activity activity, int type, String account, int code, String message) {
        // Any Throwable from building or sending the report is logged and swallowed, so reporting
        // never throws back into onFailed.
        try {
            InfocReporter reporter = new InfocReporter(activity, SdkConfig.serverId, SdkConfig.merchantId,
                    SdkConfig.appId, "", "1", SdkConfig.version, SdkConfig.channelId,
                    "3");
            reporter.reportRegister(type, account, code, message);
        } catch (Throwable e) {
            LogUtils.printThrowableStackTrace(e, true);
        }
    }
}
