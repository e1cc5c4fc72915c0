/*
 * Logs in again from a stored access key, falling back to the locally cached tourist or user
 * account when the server or network fails. Its inputs come from the shared result bundle:
 * accessKey, needRefreshToken, isTourist and an optional captchModel. Server codes 60005 and 60006
 * always try the cache. HTTP and I/O failures try it only when needRefreshToken is false; they
 * then also cancel every relogin thread in BackgroundThreads and start a new tourist or user one.
 * A cache hit returns code 1, the cached auth and a "demotion" marker.
 */
package com.obratix.android.task;

import android.content.Context;
import android.os.Bundle;

import com.obratix.android.api.ObraTixAuth;
import com.obratix.android.api.ObraTixExceptionCode;
import com.obratix.android.api.TouristReloginThread;
import com.obratix.android.api.UserReloginThread;
import com.obratix.android.callbacklistener.TaskCallBackListener;
import com.obratix.android.model.CaptchModel;
import com.obratix.android.model.TouristUserInfo;
import com.obratix.android.model.TouristUserParceable;
import com.obratix.android.model.UserInfo;
import com.obratix.android.model.UserParcelable;
import com.obratix.android.net.ActivateApi;

import java.io.IOException;

import org.apache.http.HttpException;
import org.json.JSONObject;

public class TokenRefreshLoginTask extends BaseSdkTask {
    public TokenRefreshLoginTask(Context context, TaskCallBackListener mListener, Bundle result) {
        super(context, mListener, result);
    }

    @Override
    public Bundle doInBackground(String... arg0) {
        String accessKey = result.getString("accessKey");
        // getBoolean yields false for a missing key, so an absent needRefreshToken enables the
        // cache fallback on transport failures, and an absent isTourist selects the user branches.
        boolean needRefreshToken = result.getBoolean("needRefreshToken");
        boolean isTourist = result.getBoolean("isTourist");
        // Null when no captcha model was stored; the cast throws if some other serializable type
        // is stored under that key.
        CaptchModel captchModel = (CaptchModel) result.getSerializable("captchModel");
        // Stays empty unless a coded failure brings a config body; it becomes the JSON text passed
        // to setErrorWithJson in the tourist error paths.
        String newConfig = "";
        try {
            ObraTixAuth auth = ActivateApi.refreshTokenLogin(context, accessKey, captchModel);
            result.putInt("code", 1);
            result.putParcelable("auth", auth);
        } catch (ObraTixExceptionCode e) {
            String errorMessage = e.getErrorMessage();
            int errorcode = e.mCode;

            //读取返回的配置
            try {
                JSONObject config = e.newConfig;
                if (config != null) {
                    newConfig = config.toString();
                }
            } catch (Throwable throwable) {
                // 忽略
            }

            //添加提示信息
            try {
                // With a null config this call throws and the error is swallowed, leaving the key
                // unset; optString gives an empty string when the key is missing.
                result.putString("limit_alert_message", e.newConfig.optString("limit_alert_message"));
            } catch (Throwable throwable) {
                // 忽略
            }


            // These two codes turn a server refusal into a cached-account login instead of an
            // error; no relogin thread is started on this path.
            if (errorcode == 60006
                    || errorcode == 60005) {
                //如果是游客账号登录的情况下
                if (isTourist) {
                    TouristUserInfo touristCache = new TouristUserInfo(context);
                    TouristUserParceable tourist = touristCache.getTourist();
                    // A cached tourist whose uid_long is below 1, such as 0, counts as no usable
                    // account, the same as a missing one; the error keeps the server's config
                    // JSON.
                    if (tourist != null && tourist.uid_long < 1) {
                        setErrorWithJson(1, "", newConfig);
                        return result;
                    }
                    if (tourist == null) {
                        setErrorWithJson(1, "", newConfig);
                        return result;
                    }
                    // Only the fallback paths write "demotion", so the listener can tell that the
                    // auth came from the cache even though it gets code 1 as on success.
                    ObraTixAuth auth = ObraTixAuth.mergeTouristUserinfoCacheWithUser(tourist);
                    result.putInt("code", 1);
                    result.putParcelable("auth", auth);
                    result.putString("demotion", "tourist_demotion");
                } else {
                    UserInfo userCache = new UserInfo(context);
                    UserParcelable user = userCache.getUser();
                    // User-side failures use plain setError with no config JSON, unlike the
                    // tourist side.
                    if (user != null && user.uid_long < 1) {
                        setError(1, "");
                        return result;
                    }
                    if (user == null) {
                        setError(1, "");
                        return result;
                    }
                    ObraTixAuth auth = ObraTixAuth.mergeMyUserinfoCache(user);
                    result.putInt("code", 1);
                    result.putParcelable("auth", auth);
                    result.putString("demotion", "other_demotion");
                }
            } else {
                // Other codes are passed through unchanged; only tourists also get the config
                // JSON.
                if (isTourist) {
                    setErrorWithJson(errorcode, errorMessage, newConfig);
                } else {
                    setError(errorcode, errorMessage);
                }
            }

        } catch (HttpException e) {
            // When no refresh was required, a transport failure falls back to the cache and starts
            // a background relogin; when one was required, the failure is only reported.
            if (!needRefreshToken) {
                if (isTourist) {
                    TouristUserInfo touristCache = new TouristUserInfo(context);
                    TouristUserParceable tourist = touristCache.getTourist();
                    // Every stored login thread is stopped before the new one takes the tourist
                    // slot. The new thread starts before the cache checks below, so it runs even
                    // when those checks end in an error.
                    BackgroundThreads.cancelAll();
                    TouristReloginThread thread = new TouristReloginThread(context, tourist);
                    BackgroundThreads.touristThread = thread;
                    thread.start();

                    // Same usability rule as above, but the error carries an empty JSON string
                    // because there is no server config.
                    if (tourist != null && tourist.uid_long < 1) {
                        setErrorWithJson(1, "", "");
                        return result;
                    }
                    if (tourist == null) {
                        setErrorWithJson(1, "", "");
                        return result;
                    }
                    ObraTixAuth auth = ObraTixAuth.mergeTouristUserinfoCacheWithUser(tourist);
                    result.putInt("code", 1);
                    result.putParcelable("auth", auth);
                    result.putString("demotion", "tourist_demotion");
                } else {
                    UserInfo userCache = new UserInfo(context);
                    UserParcelable user = userCache.getUser();
                    // Same order as the tourist branch: stop all threads, store the new one in
                    // userThread, start it, then check the cached user. The thread is given the
                    // user even when it is null.
                    BackgroundThreads.cancelAll();
                    UserReloginThread thread = new UserReloginThread(context, user);
                    BackgroundThreads.userThread = thread;
                    thread.start();
                    if (user != null && user.uid_long < 1) {
                        setError(1, "");
                        return result;
                    }
                    if (user == null) {
                        setError(1, "");
                        return result;
                    }
                    ObraTixAuth auth = ObraTixAuth.mergeMyUserinfoCache(user);
                    result.putInt("code", 1);
                    result.putParcelable("auth", auth);
                    result.putString("demotion", "other_demotion");
                }
            } else {
                // A required refresh gets no cache fallback; tourists get an empty JSON string
                // with the error.
                if (isTourist) {
                    setErrorWithJson(1, "", "");
                } else {
                    setError(1, "");
                }
            }
        } catch (IOException e) {
            // Handled exactly as HttpException above.
            if (!needRefreshToken) {
                if (isTourist) {
                    TouristUserInfo touristCache = new TouristUserInfo(context);
                    TouristUserParceable tourist = touristCache.getTourist();
                    BackgroundThreads.cancelAll();
                    TouristReloginThread thread = new TouristReloginThread(context, tourist);
                    BackgroundThreads.touristThread = thread;
                    thread.start();

                    if (tourist != null && tourist.uid_long < 1) {
                        setErrorWithJson(1, "", "");
                        return result;
                    }
                    if (tourist == null) {
                        setErrorWithJson(1, "", "");
                        return result;
                    }
                    ObraTixAuth auth = ObraTixAuth.mergeTouristUserinfoCacheWithUser(tourist);
                    result.putInt("code", 1);
                    result.putParcelable("auth", auth);
                    result.putString("demotion", "tourist_demotion");
                } else {
                    UserInfo userCache = new UserInfo(context);
                    UserParcelable user = userCache.getUser();
                    BackgroundThreads.cancelAll();
                    UserReloginThread thread = new UserReloginThread(context, user);
                    BackgroundThreads.userThread = thread;
                    thread.start();

                    if (user != null && user.uid_long < 1) {
                        setError(1, "");
                        return result;
                    }
                    if (user == null) {
                        setError(1, "");
                        return result;
                    }
                    ObraTixAuth auth = ObraTixAuth.mergeMyUserinfoCache(user);
                    result.putInt("code", 1);
                    result.putParcelable("auth", auth);
                    result.putString("demotion", "other_demotion");
                }
            } else {
                if (isTourist) {
                    setErrorWithJson(1, "", "");
                } else {
                    setError(1, "");
                }
            }
        }
        return result;
    }
}
