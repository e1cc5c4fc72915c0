/*
 * Logs a user in with the access token from a serialized user object and an optional captchModel,
 * and stores the auth on success. Server errors record their code and message plus any
 * limit_alert_message. HTTP and I/O failures are first reported to InfocReporter and as a custom
 * login-failure event, then recorded as e_code 1 with an empty message.
 */
package com.obratix.android.task;

import android.content.Context;
import android.os.Bundle;

import com.base.baseconnnect.BaseSDKConnectManager;
import com.obratix.android.api.ObraTixAuth;
import com.obratix.android.api.ObraTixExceptionCode;
import com.obratix.android.api.InfocReporter;
import com.obratix.android.callbacklistener.TaskCallBackListener;
import com.obratix.android.net.ActivateApi;
import com.obratix.android.model.CaptchModel;
import com.obratix.android.model.UserParcelable;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.HttpException;

public class UserLoginTask extends BaseSdkTask {

    public UserLoginTask(Context context, TaskCallBackListener listener,
                         Bundle result) {
        super(context, listener, result);
    }

    @Override
    public Bundle doInBackground(String... params) {
        UserParcelable user = (UserParcelable) result
                .getSerializable("user");
        String username = "";
        String accessToken = "";
        // With no user, username and token stay empty strings, and the empty token is still sent.
        if (user != null) {
            username = user.username;
            accessToken = user.access_token;
        }
        CaptchModel captchModel = (CaptchModel) result.getSerializable("captchModel");

        try {
            ObraTixAuth auth = ActivateApi.login(context, accessToken, captchModel);
            result.putInt("code", 1);
            result.putParcelable("auth", auth);
        } catch (ObraTixExceptionCode e) {
            String errorMessage = e.getErrorMessage();
            // If newConfig is null this call throws, the Throwable is swallowed, and
            // limit_alert_message is left unset.
            try {
                String limitAlertMessage = e.newConfig.optString("limit_alert_message");
                result.putString("limit_alert_message", limitAlertMessage);
            } catch (Throwable t) {

            }
            setError(e.mCode, errorMessage);
        } catch (HttpException e) {
            // Reporting is wrapped so any failure in it is ignored and setError still runs. The
            // report uses type 1, code -1 and the exception message, and the event map carries the
            // same account and message.
            try {
                InfocReporter reporter = new InfocReporter(context,
                        "");
                reporter.reportLogin(1, username, -1, e.getMessage());
                Map<String, String> map = new HashMap<String, String>();
                map.put("code", "-1");
                map.put("result", "1");
                map.put("account", username);
                map.put("message", e.getMessage());
                map.put("actionname", "login");
                map.put("postion", "loginFail");
                BaseSDKConnectManager.getInstance(). reportCustomEvent(true, "Login_RegActivity", "login", "", "1", map);
            } catch (Throwable t2) {

            }
            // Transport failures record e_code 1 and an empty message, so the exception text only
            // reaches the reports.
            setError(1, "");
        } catch (IOException e) {
            // This branch does the same reporting and recording as the HTTP branch, for I/O
            // failures.
            try {
                InfocReporter reporter = new InfocReporter(context,
                        "");
                reporter.reportLogin(1, username, -1, e.getMessage());
                Map<String, String> map = new HashMap<String, String>();
                map.put("code", "-1");
                map.put("result", "1");
                map.put("account", username);
                map.put("message", e.getMessage());
                map.put("actionname", "login");
                map.put("postion", "loginFail");
                BaseSDKConnectManager.getInstance().reportCustomEvent(true, "Login_RegActivity", "login", "", "1", map);
            } catch (Throwable t2) {

            }
            setError(1, "");
        }
        return result;
    }
}
