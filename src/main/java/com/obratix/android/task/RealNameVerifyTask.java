/*
 * Submits a real-name identity check for a uid in the background. It reads uid, real_name, id_card
 * and an optional captchModel from the bundle, and success sets only code 1.
 */
package com.obratix.android.task;

import android.content.Context;
import android.os.Bundle;

import com.obratix.android.api.ObraTixExceptionCode;
import com.obratix.android.callbacklistener.TaskCallBackListener;
import com.obratix.android.net.ActivateApi;
import com.obratix.android.model.CaptchModel;
import com.obratix.android.utils.LogUtils;

public class RealNameVerifyTask extends BaseSdkTask {

    /**
     * Stays empty unless a failure carries newConfig with a readable limit_alert_message. It is
     * kept on the task so it can be read after execution.
     */
    public String limitAlertMessage = "";

    public RealNameVerifyTask(Context context, TaskCallBackListener listener, Bundle result) {
        super(context, listener, result);
    }

    @Override
    public Bundle doInBackground(String... params) {
        String uid = result.getString("uid");
        String realname = result.getString("real_name");
        String identity = result.getString("id_card");
        CaptchModel captchModel = (CaptchModel) result.getSerializable("captchModel");
        try {
            ActivateApi.verifyRealName(context, uid, realname, identity, captchModel);
            result.putInt("code", 1);
        } catch (ObraTixExceptionCode e) {
            if (e.newConfig != null) {
                try {
                    // A lookup that throws is ignored and leaves the previous value. As a result
                    // limit_alert_message is written on every failure, and it is empty when
                    // nothing was found.
                    limitAlertMessage = e.newConfig.getString("limit_alert_message");
                } catch (Throwable t) {

                }
            }
            result.putString("limit_alert_message", limitAlertMessage);
            LogUtils.printExceptionStackTrace(e);
            setError(e.mCode, "" + e.getErrorMessage());
        }
        return result;
    }
}
