/*
 * Keeps the logged-in user's session and sends login and realname requests to the server at
 * logUrl. The static fields copy keys, channels and the base URL from SDKBLGM's config and HttpUrl
 * when the class first loads, so that config must be ready by then. Each request builds a
 * parameter map, adds a sign from CryptogramUtil and posts it with
 * HttpConnectionUtil.asyncConnect. A callback parses the JSON reply and reports the outcome
 * through SDKHelper. A successful login stores the returned userId on the shared instance, and the
 * realname requests send that userId back.
 */
package com.evrimex.integrate.api;

import android.app.Activity;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.evrimex.achive.RegisterRealNameDialog;
import com.evrimex.integrate.bean.LoginResult;
import com.evrimex.integrate.bean.SDKConfigData;
import com.evrimex.integrate.helper.SDKHelper;
import com.evrimex.integrate.network.HttpConnectionUtil;
import com.evrimex.integrate.network.HttpUrl;
import com.evrimex.integrate.util.CryptogramUtil;
import com.evrimex.integrate.util.DateUtil;
import com.evrimex.integrate.util.DeviceUtil;
import com.evrimex.integrate.util.LogUtil;
import com.evrimex.integrate.util.NetWorkUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

public class UserManager {

    
    private static UserManager instance;

    /**
     * These fields are read once at class load and nothing here reassigns them, so this class
     * never sees later changes to the SDK params or to HttpUrl.
     */
    private static SDKConfigData params = SDKBLGM.getInstance().getSDKParams();
    private static String appKey = params.getValue("logKey");
    private static String appSecret = params.getValue("logSecret");
    /**
     * Request paths such as api/login are appended directly with no separator added, so this value
     * must end with one.
     */
    private static String logUrl = HttpUrl.getInstance().getUrl();
    private static String appId = params.getValue("appId");
    private static String advChannel = params.getValue("advChannel");
    private static String sdkVersion = params.getValue("sdkVersion");
    private static String subChannel = params.getValue("subChannel");

    /**
     * Creates the shared instance on the first call and returns that instance afterwards; the
     * session fields below live on it.
     */
    public static UserManager getInstance() {
        if (instance == null)
            instance = new UserManager();
        return instance;
    }

    /**
     * Asks the server for the current user's realname status. createLinkString joins every other
     * parameter and appSecret is appended to form the sign, and only then is sign put into the
     * map. Code 200 reports the userType with its message; any other code, a network fault or any
     * parse exception reports failure.
     */
    public void getRealNameInfo(final Activity activity) {
        StringBuffer stringBuffer = new StringBuffer(logUrl).append("antiIndulgence/getLoginTime");
        Map<String, Object> signtmp = new HashMap();
        signtmp.put("appKey", appKey);
        signtmp.put("advChannel", advChannel);
        // A prior successful login is required here: createLinkString calls toString on each
        // value, so a null userId throws before any request is sent.
        signtmp.put("userId", UserManager.getInstance().getUserId());
        signtmp.put("deviceNo", DeviceUtil.getAndroidId(activity));
        signtmp.put("userType", "");
        // Example: the keys sort to advChannel, appKey, deviceNo, userId, userType, so the signed
        // text is advChannel=A&appKey=K&deviceNo=D&userId=U&userType= followed directly by
        // appSecret.
        final String sign = CryptogramUtil.md5(createLinkString(signtmp) + appSecret);
        signtmp.put("sign", sign);
        HttpConnectionUtil.asyncConnect(stringBuffer.toString(), signtmp, HttpConnectionUtil.HttpMethod.POST, null,
                new HttpConnectionUtil.HttpConnectionCallback() {

                    @Override
                    public void onFault() {
                        SDKHelper.getRealNameInfoFail();
                    }
                    @Override
                    public void onComplete(String response, Object attachment) {
                        LogUtil.i("getRealNameInfo response：" + response);
                        try {
                            JSONObject json = new JSONObject(response);
                            int code = json.getInt("code");
                            String errorMsg = json.getString("error_msg");
                            // code, error_msg and data must all be present. If one is missing,
                            // JSONException is thrown and the catch reports failure, even when
                            // code is not 200.
                            JSONObject data = json.getJSONObject("data");
                            int onlineTime = data.optInt("onlineTime");
                            if (code == 200) {
                                int userType;
                                userType = data.getInt("userType");
                                // An onlineTime of -1 replaces the server's userType with 1.
                                // optInt gives 0 when the key is absent, so in that case the
                                // server value is kept.
                                if (onlineTime == -1) {
                                    userType = Integer.valueOf("1");
                                }
                                // The message follows the final userType, so a code outside 0 to 4
                                // sends an empty message.
                                SDKHelper.getRealNameInfoSuccess(userType, createRealNameInfoMsg(userType));
                            } else {
                                SDKHelper.getRealNameInfoFail();
                            }
                        } catch (Exception e) {
                            SDKHelper.getRealNameInfoFail();
                        }
                    }
                });
    }

    /**
     * Submits a name and ID card number for the current user; cardId is sent as name and idcard as
     * idCard. The sign text is written by hand but follows createLinkString's sorted key=value
     * order (appKey, idCard, name, userId) plus appSecret, so any new parameter must be added to
     * it as well. Code 200 reports userType and then runs onCommitFinish if one is given. Any
     * other code reports that code with error_msg, and a fault or parse error reports -1.
     */
    public void registerRealName(final Activity activity, String cardId, String idcard, final RegisterRealNameDialog.onCommitFinish onCommitFinish){
        StringBuffer stringBuffer = new StringBuffer(logUrl).append("antiIndulgence/verified");
        Map<String, Object> signtmp = new HashMap();
        signtmp.put("appKey", appKey);
        signtmp.put("idCard", idcard);
        signtmp.put("userId", UserManager.getInstance().getUserId());
        signtmp.put("name",cardId);

        final String sign = CryptogramUtil.md5("appKey=" +appKey + "&" + "idCard="+idcard+ "&"+"name="+cardId+"&"+ "userId="+UserManager.getInstance().getUserId()  + appSecret);

        signtmp.put("sign", sign);
        HttpConnectionUtil.asyncConnect(stringBuffer.toString(), signtmp, HttpConnectionUtil.HttpMethod.POST, null,
                new HttpConnectionUtil.HttpConnectionCallback() {
                    @Override
                    public void onFault() {
                        SDKHelper.registerRealNameFail(-1, "认证失败");
                    }

                    @Override
                    public void onComplete(String response, Object attachment) {
                        LogUtil.i("registerRealName response：" + response);
                        try {
                            JSONObject json = new JSONObject(response);
                            int code = json.getInt("code");
                            String errorMsg = json.getString("error_msg");
                            JSONObject data = json.getJSONObject("data");
                            // optString returns an empty string when userType is absent, so
                            // success is still reported.
                            String userType = data.optString("userType");

                            if (code == 200) {
                                SDKHelper.registerRealNameSuccess(userType);
                                if (onCommitFinish!=null){
                                    onCommitFinish.onFinish();
                                }
                            } else {
                                SDKHelper.registerRealNameFail(code, errorMsg);
                            }
                        } catch (Exception e) {
                            SDKHelper.registerRealNameFail(-1, "认证失败");
                        }
                    }
                });

    }

    public void login(String token, Activity activity) {
        this.startLogin(token, activity, "");
    }

    /**
     * uesrType is not sent to the server; startLogin only passes it back through
     * SDKHelper.loginSuccess.
     */
    public void login(String token, Activity activity, String uesrType) {
        this.startLogin(token, activity, uesrType);
    }

    /**
     * Posts the platform token to api/login together with device, app and channel details. On code
     * 200 it copies the reply's session values into the shared instance, marks it logged in and
     * then reports success. Other codes show a toast with the code and raw response and report
     * failure, and network faults, JSON errors and null pointers also report failure.
     */
    private void startLogin(String token, final Activity context, final String userType) {
        StringBuffer stringBuffer = new StringBuffer(logUrl).append("api/login");
        Map map = new HashMap<>();
        map.put("network", NetWorkUtil.isWifiConnect(context) ? 0 : 1);
        map.put("model", Build.MODEL);
        map.put("operatorOs", "android" + Build.VERSION.RELEASE);
        map.put("deviceNo", DeviceUtil.getAndroidId(context));
        map.put("version", DeviceUtil.getVersion(context));
        map.put("sdkVersion", sdkVersion);
        map.put("device", DeviceUtil.getDeviceId(context));
        map.put("clientTime", DateUtil.getTimeStringFormat(new Date(), "yyyy-MM-dd HH:mm:ss"));
        map.put("appKey", appKey);
        map.put("token", token);

        map.put("advChannel", advChannel);
        map.put("advSubChannel", subChannel);

        // advSubChannel always carries subChannel, but the subChannel key is added only for a
        // whole number without leading zeros: 12 and -3 pass, while 0, 012 and ab do not. The
        // isEmpty check comes first, so a null value never reaches Pattern.matches.
        if (!TextUtils.isEmpty(subChannel) && Pattern.matches("^-?[1-9]\\d*$", subChannel)) {
            map.put("subChannel", subChannel);
        }

        // This sign is not the sorted key=value form: it joins token, advChannel and appKey in
        // that order with no separators. For example, token t1, channel c and key k give the text
        // t1ck.
        String sign = CryptogramUtil.encryptMD5(
                new StringBuffer().append(token).append(advChannel).append(appKey).toString());
        map.put("sign", sign);
        HttpConnectionUtil.asyncConnect(stringBuffer.toString(), map, HttpConnectionUtil.HttpMethod.POST, null,
                new HttpConnectionUtil.HttpConnectionCallback() {
                    @Override
                    public void onFault() {

                        LogUtil.i("login fault");
                        SDKHelper.loginFail();
                    }

                    @Override
                    public void onComplete(String response, Object attachment) {

                        LogUtil.i("login response：" + response);

                        try {
                            JSONObject json = new JSONObject(response);
                                int code = json.getInt("code");
                                String errorMsg = json.getString("error_msg");

                                if (code == 200) {
                                    // optJSONObject gives null when data is missing; the getString
                                    // calls then throw NullPointerException, which is caught and
                                    // reported as failure.
                                    JSONObject data = json.optJSONObject("data");

                                    // This token is the session token from the reply, not the
                                    // token argument that was sent. All five reads finish before
                                    // any setter runs, so a missing key leaves the session
                                    // unchanged.
                                    String userId = data.getString("userId"),
                                            token = data.getString("token"),
                                            thirdUserId = data.getString("thirdId"),
                                            extension = data.getString("extension");
                                    boolean isRegister = data.getBoolean("isRegister");

                                    // Session state is stored before loginSuccess is called, so
                                    // any code reached from that call can already read getUserId
                                    // and getToken.
                                    UserManager.getInstance().setToken(token);
                                    UserManager.getInstance().setUserId(userId);
                                    UserManager.getInstance().setThirdUserId(thirdUserId);
                                    UserManager.getInstance().setRegister(isRegister);
                                    UserManager.getInstance().setLogined(true);
                                    UserManager.getInstance().setExtension(extension);

                                    SDKHelper.loginSuccess(new LoginResult(data), userType);
                                } else if (code == 1032){
                                    showToast(context, "登录失败：["+ code + "_" + response +"]");
                                    SDKHelper.loginFail();
                                } else {
                                    showToast(context, "登录失败：["+ code + "_" + response +"]");
                                    SDKHelper.loginFail();
                                }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            Log.e("BLGM_SDK", "login response json exception: " + e.getMessage());
                            LogUtil.report("Login JSONException: " + response+ "__" + e.getMessage());
                            SDKHelper.loginFail();
                        } catch (NullPointerException e){
                            e.printStackTrace();
                            SDKHelper.loginFail();
                        } catch (Exception e) {
                            Log.e("BLGM_SDK", "login response exception: " + e.getMessage());
                        }
                    }
                });
    }

    /**
     * Fills a LoginResult from the arguments and the configured subChannel and appId; accountId
     * goes into ThirdAccoutId.
     */
    private LoginResult encodeLoginResult(String token, String userId, String accountId) {
        LoginResult loginResult = new LoginResult();
        loginResult.setToken(token);
        loginResult.setUserId(userId);
        loginResult.setSubChannel(subChannel);
        loginResult.setThirdAppId(appId);
        loginResult.setThirdAccoutId(accountId);
        return loginResult;
    }

    /**
     * startLogin writes these fields on success, and getUserId supplies the realname requests;
     * each value stays until a setter overwrites it.
     */
    private boolean isLogined;
    private boolean isRegister;

    private String token;

    private String userId;

    private String AccountId;

    private String thirdUserId;

    private String extension;

    public String getThirdUserId() {

        return thirdUserId;
    }
    public void setThirdUserId(String thirdUserId) {

        this.thirdUserId = thirdUserId;
    }

    public String getUserId() {

        return userId;
    }

    public boolean isLogined() {

        return isLogined;
    }

    public void setLogined(boolean logined) {

        isLogined = logined;
    }

    public void setUserId(String userId) {

        this.userId = userId;
    }

    public String getToken() {

        return token;
    }

    public void setToken(String token) {

        this.token = token;
    }

    public String getExtension() {

        return extension;
    }

    public void setExtension(String extension) {

        this.extension = extension;
    }

    public String getAccountId() {

        return AccountId;
    }

    public void setAccountId(String accountId) {

        this.AccountId = accountId;
    }

    public boolean isRegister() {

        return isRegister;
    }

    public void setRegister(boolean register) {

        this.isRegister = register;
    }

    /**
     * runOnUiThread lets this be called from a request callback on any thread; a null Activity
     * means no toast is shown.
     */
    private void showToast(final Activity context, final String msg) {
        if (context != null) {
            context.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(context, msg,
                            Toast.LENGTH_SHORT).show();
                }
            });

        }
    }

    /**
     * Joins entries as key=value pairs separated by & in ascending key order, so the sign text
     * does not depend on HashMap order. A null value throws on toString, and an empty map gives an
     * empty string. Example: {b=2, a=1} gives a=1&b=2.
     */
    public static String createLinkString(Map<String, Object> params) {
        List<String> keys = new ArrayList<String>(params.keySet());
        Collections.sort(keys);
        String prestr = "";
        for (int i = 0; i < keys.size(); i++) {
            String key = keys.get(i);
            String value = params.get(key).toString();
            if (i == keys.size() - 1) {
                //拼接时，不包括最后一个&字符
                prestr = prestr + key + "=" + value;
            } else {
                prestr = prestr + key + "=" + value + "&";
            }
        }
        return prestr;
    }

    /**
     * Maps userType codes 0 to 4 to the texts noted in the case comments; any other code gives an
     * empty string.
     */
    private String createRealNameInfoMsg(int userType) {
        String msg;
        switch (userType) {
            case 0://未实名
                msg = "未实名认证";
                break;
            case 1: //已实名，年龄大于18
                msg = "已实名认证，年龄大于18";
                break;
            case 2://已实名，年龄小于8
                msg = "已实名，年龄小于8岁";
                break;
            case 3: //已实名，年龄8到16
                msg = "已实名，年龄8至16岁";
                break;
            case 4: //已实名，年龄16到18
                msg = "已实名，年龄16至18岁";
                break;
            default:
                msg = "";
                break;
        }
        return msg;
    }

}
