/*
 * Logs in with a username and password, passing along the captcha model, uid and access key from
 * the shared result bundle. On success the bundle gets code 1, the auth and need_captch. A coded
 * failure copies need_captch, limit_alert_message and an RSAModel from the error body. For codes
 * 60005 and 60006, and on any HTTP or I/O failure, a cached account whose stored password matches
 * is accepted instead. Only the transport-failure fallback starts a UsernameReloginThread, stored
 * in BackgroundThreads after cancelAll.
 */
package com.obratix.android.task;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.obratix.android.api.ObraTixAuth;
import com.obratix.android.api.ObraTixExceptionCode;
import com.obratix.android.api.UsernameReloginThread;
import com.obratix.android.callbacklistener.TaskCallBackListener;
import com.obratix.android.model.CaptchModel;
import com.obratix.android.model.RSAModel;
import com.obratix.android.model.UserInfoStore;
import com.obratix.android.model.UserParcelable;
import com.obratix.android.model.UserinfoCache;
import com.obratix.android.net.ActivateApi;
import com.obratix.android.utils.LogUtils;

import java.io.IOException;

import org.apache.http.HttpException;
import org.json.JSONObject;

public class UsernameLoginTask extends BaseSdkTask {

    //默认值
    public String needCaptch = "0";
    /**
     * needCaptch (above) and limitAlertMessage keep their defaults unless the server supplies
     * values. Both go into the bundle on a coded failure, and needCaptch also on success.
     */
    public String limitAlertMessage = "";


    public UsernameLoginTask(Context context,
                             TaskCallBackListener mListener, Bundle result) {
        super(context, mListener, result);
    }

    @Override
    public Bundle doInBackground(String... args) {
        String username = result.getString("username");
        String password = result.getString("password");
        String uid = result.getString("uid");
        String accessKey = result.getString("access_key");
        // Null when the caller stored none; it is passed unchanged to the login call and to any
        // relogin thread.
        CaptchModel captchModel = (CaptchModel) result.getSerializable("captchModel");
        try {
            ObraTixAuth auth = ActivateApi.usernameLogin(context, username, password,
                    uid, accessKey, captchModel);
            result.putInt("code", 1);
            result.putParcelable("auth", auth);
            needCaptch = auth.need_captch;
            result.putString("need_captch", needCaptch);
        } catch (ObraTixExceptionCode e) {
            LogUtils.printExceptionStackTrace(e);
            int errorCode = e.mCode;

            //1.处理验证码显示
            JSONObject returnBody = e.newConfig;
            if (returnBody != null) {

                try {
                    // get throws for a missing key, and the cast throws unless an RSAModel object
                    // is stored there; either way rsaAuthMRsa is left out of the bundle.
                    RSAModel rsaAuthMRsa = (RSAModel) returnBody.get("rsaAuthMRsa");
                    result.putParcelable("rsaAuthMRsa", rsaAuthMRsa);
                } catch (Throwable throwable) {
                    // 忽略
                }

                try {
                    // Each key has its own try, so one missing value does not stop the rest from
                    // being read.
                    needCaptch = returnBody.getString("need_captch");
                } catch (Throwable throwable) {
                    // 忽略
                }

                try {
                    limitAlertMessage = returnBody.getString("limit_alert_message");
                } catch (Throwable throwable) {
                    // 忽略
                }
            }

            result.putString("need_captch", needCaptch);
            result.putString("limit_alert_message", limitAlertMessage);

            //2.特定错误码时使用本地缓存的账号
            if (errorCode == 60006
                    || errorCode == 60005) {
                // For codes 60005 and 60006 the login succeeds offline when the cached account for
                // this username has a positive uid_long and the same password. need_captch and
                // limit_alert_message written above stay in the bundle next to code 1, and no
                // relogin thread starts.
                UserInfoStore user = new UserInfoStore(context);
                UserinfoCache cache = user.getCache();
                if (cache.mUserinfoList.size() > 0) {
                    UserParcelable existUser = cache.mUserinfoList
                            .get(username);
                    // TextUtils.equals compares content and tolerates null on either side.
                    if (existUser != null && existUser.uid_long > 0
                            && TextUtils.equals(existUser.password, password)) {
                        ObraTixAuth auth = ObraTixAuth
                                .mergeMyUserinfoCacheWithUser(existUser);
                        result.putInt("code", 1);
                        result.putParcelable("auth", auth);
                        return result;
                    }
                }
            }

            // Reached when no cached account qualifies, so the server's code and message are
            // reported.
            setError(errorCode, e.getErrorMessage());
        } catch (HttpException e) {

            // 网络异常时使用本地缓存的账号
            UserInfoStore user = new UserInfoStore(context);
            UserinfoCache cache = user.getCache();
            // The cache is null-checked here, and an empty list skips the lookup by username.
            if (cache != null && cache.mUserinfoList.size() > 0) {
                UserParcelable existUser = cache.mUserinfoList.get(username);
                if (existUser != null && existUser.uid_long > 0
                        && TextUtils.equals(existUser.password, password)) {
                    // Unlike the coded-error fallback, this path stops every stored login thread
                    // and starts a UsernameReloginThread. The thread gets the cached user and the
                    // original uid, access key and captcha model, and the cached auth is returned
                    // at once.
                    BackgroundThreads.cancelAll();
                    UsernameReloginThread thread = new UsernameReloginThread(context,
                            existUser, uid, accessKey, captchModel);
                    BackgroundThreads.loginThread = thread;
                    thread.start();
                    ObraTixAuth auth = ObraTixAuth
                            .mergeMyUserinfoCacheWithUser(existUser);
                    result.putInt("code", 1);
                    result.putParcelable("auth", auth);

                    return result;
                }
            }

            // The stack trace is logged only when no cached account was used.
            LogUtils.printExceptionStackTrace(e);
            setError(1, "");

        } catch (IOException e) {

            // 网络异常时使用本地缓存的账号
            UserInfoStore user = new UserInfoStore(context);
            // Same cache fallback and relogin as for HttpException.
            UserinfoCache cache = user.getCache();
            if (cache != null && cache.mUserinfoList.size() > 0) {
                UserParcelable existUser = cache.mUserinfoList.get(username);
                if (existUser != null && existUser.uid_long > 0
                        && TextUtils.equals(existUser.password, password)) {
                    BackgroundThreads.cancelAll();
                    UsernameReloginThread thread = new UsernameReloginThread(context,
                            existUser, uid, accessKey, captchModel);
                    BackgroundThreads.loginThread = thread;
                    thread.start();
                    ObraTixAuth auth = ObraTixAuth
                            .mergeMyUserinfoCacheWithUser(existUser);
                    result.putInt("code", 1);
                    result.putParcelable("auth", auth);

                    return result;
                }
            }

            LogUtils.printExceptionStackTrace(e);
            setError(1, "");
        }
        return result;
    }
}
