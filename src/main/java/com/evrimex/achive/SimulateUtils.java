/*
 * Sends a simulated account login to the SDK's login service and reports the outcome to a
 * callback. login builds a JSON token from the account, adds device and channel fields plus an MD5
 * sign, and posts them asynchronously to the base URL plus "api/login". A response with code 200
 * stores the returned user data in UserManager and tells SDKHelper of success. Any other code, a
 * parse error or missing data reports failure. Config values are read into static fields once,
 * when the class first loads.
 */
package com.evrimex.achive;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.widget.Toast;

import com.evrimex.integrate.api.SDKBLGM;
import com.evrimex.integrate.api.UserManager;
import com.evrimex.integrate.bean.LoginResult;
import com.evrimex.integrate.bean.SDKConfigData;
import com.evrimex.integrate.helper.SDKHelper;
import com.evrimex.integrate.network.HttpConnectionUtil;
import com.evrimex.integrate.network.HttpUrl;
import com.evrimex.integrate.util.ChannelUtil;
import com.evrimex.integrate.util.CryptogramUtil;
import com.evrimex.integrate.util.DateUtil;
import com.evrimex.integrate.util.DeviceUtil;
import com.evrimex.integrate.util.LogUtil;
import com.evrimex.integrate.util.NetWorkUtil;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class SimulateUtils{

    private static SimulateUtils mInstance;
    /**
     * Read at class initialisation, so SDKBLGM must already hold its parameters when SimulateUtils
     * is first touched; later changes to them are not seen.
     */
    private static SDKConfigData params = SDKBLGM.getInstance().getSDKParams();
    private static String appKey = params.getValue("logKey");
    private static String logUrl = HttpUrl.getInstance().getUrl();
    private static String advChannel = params.getValue("advChannel");
    private static String sdkVersion = params.getValue("sdkVersion");

    /**
     * Lazily creates one shared instance on the first call.
     */
    public static SimulateUtils getInstance(){
        if(mInstance == null)
            mInstance = new SimulateUtils();
        return mInstance;
    }


    public  void login(final Context context, String account, final SimulateUtilsCallBack callBack) {
        String token = "";
        JSONObject tokenObj = new JSONObject();
        try {
            // The token is the JSON text of uid and pwd. If building it fails, the token stays
            // empty and the request is still sent.
            tokenObj.put("uid",account);
            tokenObj.put("pwd","YOUR_TEST_PASSWORD");
            token = tokenObj.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        StringBuffer url = new StringBuffer(logUrl).append("api/login");
        Map<String, Object> param = new HashMap<String, Object>();
        // 0 when on Wi-Fi, 1 otherwise.
        param.put("network", (NetWorkUtil.isWifiConnect(context) ? 0 : 1));
        param.put("model", Build.MODEL);
        param.put("operatorOs", "android" + Build.VERSION.RELEASE);
        param.put("deviceNo", DeviceUtil.getAndroidId(context));
        param.put("version", DeviceUtil.getVersion(context));
        param.put("sdkVersion", sdkVersion);
        param.put("device", DeviceUtil.getDeviceId(context));
        param.put("clientTime", DateUtil.getTimeStringFormat(new Date(), "yyyy-MM-dd HH:mm:ss"));
        param.put("appKey", appKey);
        param.put("token", token);
        param.put("advChannel", advChannel);
        param.put("advSubChannel", ChannelUtil.getChannel(context));
        // The sign is the MD5 of token, advChannel and appKey concatenated in that order; changing
        // the order or any of the three changes the sign.
        StringBuffer md5Buffer = new StringBuffer().append(token).append(advChannel).append(appKey);
        param.put("sign", CryptogramUtil.encryptMD5(md5Buffer.toString()));
        HttpConnectionUtil.asyncConnect(url.toString(), param, HttpConnectionUtil.HttpMethod.POST, null, new HttpConnectionUtil.HttpConnectionCallback() {
            @Override
            public void onFault() {
                LogUtil.i("login fault");
                callBack.onFail("login fault");
            }

            @Override
            public void onComplete(String response, Object extension) {
                LogUtil.i("login response：" + response);
                JSONObject responseObj = null;
                LoginResult loginResult = null;
                try {
                    responseObj = new JSONObject(response);
                    int code = responseObj.getInt("code");
                    // Any code other than 200 counts as failure, and the raw response text goes to
                    // the callback.
                    if (code == 200) {
                        // optJSONObject returns null when data is absent, and the getString that
                        // follows then throws NullPointerException, which is caught below as a
                        // failure. A missing field throws JSONException instead.
                        JSONObject data = responseObj.optJSONObject("data");
                        String userId = data.getString("userId");
                        String token = data.getString("token");
                        String thirdId = data.getString("thirdId");
                        boolean isRegister = data.getBoolean("isRegister");
                        String extension0 = data.getString("extension");
                        // User state is set before SDKHelper and the callback run, so both see the
                        // logged-in session.
                        UserManager.getInstance().setToken(token);
                        UserManager.getInstance().setUserId(userId);
                        UserManager.getInstance().setThirdUserId(thirdId);
                        UserManager.getInstance().setRegister(isRegister);
                        UserManager.getInstance().setLogined(true);
                        UserManager.getInstance().setExtension(extension0);
                        loginResult = new LoginResult(data);
                        SDKHelper.loginSuccess(loginResult, "");
                        // The callback gets the LoginResult as JSON, which the dialog shows as its
                        // success message.
                        callBack.onSuccess(loginResult.toJsonString());

                    } else {
                        SDKHelper.loginFail();
                        callBack.onFail(response);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    SDKHelper.loginFail();
                    callBack.onFail(response);
                }catch (NullPointerException e){
                    e.printStackTrace();
                    SDKHelper.loginFail();
                    callBack.onFail(response);
                }

            }
        });
    }

    /**
     * The context must be non-null; the toast is posted to the UI thread and shown for the long
     * duration.
     */
    public void showToast(final Activity context, final String msg){
        context.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(context, msg, Toast.LENGTH_LONG).show();
            }
        });
    }

    /**
     * onFail receives either "login fault" or the raw server response; onSuccess receives the
     * login result as JSON.
     */
    interface SimulateUtilsCallBack{
        void onSuccess(String loginInfo);
        void onFail(String error);
    }

}
