/*
 * Connects a login and payment SDK, reached through GSCPubCommon, to the SDKBase interface. GetUrl
 * reads channel.json from the assets to fill the merchant, app, key and server fields and returns
 * gameUrl. InitSDK then opens local preferences and passes those fields to GSCPubCommon.init,
 * whose callbacks report back through SDKMgs.DoInit. Login stores the returned tokens in
 * preferences and forwards them through Notifier.DoLogin. Pay turns a JSON order into a
 * GSCPubCommon.pay call and logs the outcome, and SubmitInfo reports zone entry and role creation.
 * Resume, stop and destroy are forwarded to GSCPubCommon as online, offline and destroy.
 */
package com.wellavan.xiao7;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;

import com.obratix.android.callbacklistener.AccountCallBackListener;
import com.obratix.android.callbacklistener.ObraTixError;
import com.obratix.android.callbacklistener.CallbackListener;
import com.obratix.android.callbacklistener.InitCallbackListener;
import com.obratix.android.callbacklistener.OrderCallbackListener;
import com.wellavan.sdk.SDKBase;
import com.wellavan.sdk.SDKMgs;
import com.wellavan.tools.Logger;
import com.calvalio.pub.ExitListener;
import com.calvalio.pub.GSCPubCommon;
import com.ky.jjzsgzj.bilibili.MainActivity;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class AdapterFactory extends SDKBase {

    /**
     * These credentials and gameUrl are set only by GetUrl; init passes whatever they hold at the
     * time it runs, so GetUrl must run before InitSDK.
     */
    private String merchant_id = "";
    private String app_id = "";
    private String server_id = "";
    private String app_key = "";
    /**
     * Fixed server name sent with each notifyZone call.
     */
    private String server_name = "bilibili区";
    private String gameUrl = "";
    /**
     * Opened in InitSDK's first-time branch; Login's success callback writes to it, so InitSDK
     * must run before Login.
     */
    private SharedPreferences preferences;
    private String token = "";
    /**
     * Limits notifyZone to one call per Login: Login resets it, and the first "login" SubmitInfo
     * sets it.
     */
    private boolean isReport = false;

    /**
     * Decides whether InitSDK only signals DoInit again or runs full initialisation.
     */
    private boolean isInit;

    @Override
    public boolean InitApplication(Application application) {
        return super.InitApplication(application);
    }

    @Override
    public void InitSDK() {
        // When isInit is set, SDKMgs is only signalled again. Otherwise the preferences file is
        // opened before init, and so before any Login callback writes to it.
        if (isInit) {
            SDKMgs.GetIns().DoInit();
        } else {
            Logger.e("调用初始化");
            preferences = activity.getSharedPreferences("demouser", Context.MODE_PRIVATE);
            init();
        }
    }

    private void init() {
        // Both outcomes register the account listener before reporting. Failure reports
        // DoInit(false), while success uses the no-argument DoInit.
        GSCPubCommon.getInstance().init(activity, merchant_id, app_id, server_id, app_key,
                new InitCallbackListener() {

                    @Override
                    public void onSuccess() {

                        accountCallBack();
                        SDKMgs.GetIns().DoInit();
                    }

                    @Override
                    public void onFailed() {
                        accountCallBack();
                        SDKMgs.GetIns().DoInit(false);

                    }


                }, new ExitListener() {

                    @Override
                    public void onExit() {
                        // The exit listener finishes the activity and then ends the process with
                        // System.exit(0), so no later code in that path runs.
                        finish();
                        System.exit(0);
                    }
                });
    }

    public void finish() {
        activity.finish();
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onStart() {
        super.onStart();
    }


    @Override
    public void onRestart() {
        super.onRestart();
    }

    @Override
    public void onResume() {
        super.onResume();
        // onResume marks the app online and onStop marks it offline, so each foreground period is
        // bracketed by these two calls.
        GSCPubCommon.getInstance().appOnline(activity);
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onStop() {
        super.onStop();
        GSCPubCommon.getInstance().appOffline(activity);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        GSCPubCommon.getInstance().appDestroy(activity);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }


    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
    }


    public void accountCallBack() {
        //调用账号失效接口
        GSCPubCommon.getInstance().setAccountListener(new AccountCallBackListener() {
            @Override
            public void onAccountInvalid() {
                ((MainActivity) activity).LoadURL();
            }

        });
    }

    //登录接口的具体实现
    @Override
    public void Login() {

        Logger.e("登录");
        // Reset here so that the next "login" SubmitInfo sends notifyZone again for this login.
        isReport = false;
        GSCPubCommon.getInstance().login(new CallbackListener() {

            @Override
            public void onSuccess(Bundle bundle) {
                String uid = bundle.getString("uid");
                String username = bundle.getString("username");
                String access_token = bundle.getString("access_token");
                String expire_times = bundle.getString("expire_times");
                String refresh_token = bundle.getString("refresh_token");
                String nickname = bundle.getString("nickname");

                // The old stored values are cleared first, then each key is written in its own
                // edit and committed synchronously.
                preferences.edit().clear().commit();
                preferences.edit().putString("username", username).commit();
                preferences.edit().putString("uid", uid).commit();
                preferences.edit().putString("access_token", access_token).commit();
                preferences.edit().putString("expire_times", expire_times).commit();
                preferences.edit().putString("refresh_token", refresh_token).commit();


                // startHeart is called only after a successful login.
                GSCPubCommon.getInstance().startHeart(activity);

                // The caller receives uid, username and access_token; refresh_token and
                // expire_times stay only in preferences.
                HashMap<String, Object> map = new HashMap<String, Object>();
                map.put("uid", uid);
                map.put("username", username);
                map.put("access_token", access_token);
                Notifier.DoLogin(true, map);

            }

            @Override
            public void onFailed(ObraTixError error) {
                // Failure and error both report false with a fixed message, and the ObraTixError
                // details are not passed on.
                Notifier.DoLogin(false, "登录失败");
                Logger.e("登录失败");
            }

            @Override
            public void onError(ObraTixError error) {
                Notifier.DoLogin(false, "登录错误");
                Logger.e("登录error");
            }
        });

    }

    @Override
    public void Logout() {

    }

    //退出接口的实现
    @Override
    public void Exit() {

    }

    //是否有第三方的退出接口
    @Override
    public boolean HasExit() {
        return true;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();

    }

    //支付接口的具体实现
    @Override
    public JSONObject Pay(String data) {
        // Every field is required: getString and getInt throw JSONException for a missing key,
        // which skips the pay call and returns whatever jb holds, or null if data is not valid
        // JSON.
        JSONObject jb = null;
        String username = "";
        String uid = "";
        String role = "";
        String serverId = "";
        int total_fee;
        int game_money;
        String out_trade_no = "";
        String subject = "";
        String body = "";
        String extension_info = "";
        String notify_url = "";
        String order_sign = "";
        try {
            jb = new JSONObject(data);
            username = jb.getString("username");
            uid = jb.getString("uid");
            role = jb.getString("role");
            serverId = jb.getString("serverId");
            // total_fee and game_money must be JSON numbers, or numeric strings, that fit in an
            // int.
            total_fee = jb.getInt("total_fee");
            game_money = jb.getInt("game_money");
            out_trade_no = jb.getString("out_trade_no");
            subject = jb.getString("subject");
            body = jb.getString("body");
            extension_info = jb.getString("extension_info");
            notify_url = jb.getString("notify_url");
            order_sign = jb.getString("order_sign");


            // uid is parsed with Long.parseLong, so it must be a decimal number string, for
            // example "10086" becomes 10086L.
            GSCPubCommon.getInstance().pay(Long.parseLong(uid), username, role,
                    serverId, total_fee, game_money, out_trade_no,
                    subject, body, extension_info, notify_url, order_sign, new OrderCallbackListener() {

                        @Override
                        public void onSuccess(String out_trade_no,
                                              String bs_trade_no) {
                            // Each result callback only builds a line of text and logs it on the
                            // UI thread; nothing is sent back through the return value of Pay.
                            String content = "out_trade_no=" + out_trade_no
                                    + "\nbs_trade_no=" + bs_trade_no;
                            activity.runOnUiThread(new Runnable() {

                                @Override
                                public void run() {
                                    Logger.e(content);

                                }
                            });
                        }

                        @Override
                        public void onFailed(String out_trade_no, ObraTixError error) {
                            String content = "out_trade_no=" + out_trade_no
                                    + "\nbs_trade_no=" + error.getErrorMessage();
                            activity.runOnUiThread(new Runnable() {

                                @Override
                                public void run() {
                                    Logger.e(content);

                                }
                            });

                        }

                        @Override
                        public void onError(String out_trade_no, ObraTixError error) {
                            String content = "out_trade_no=" + out_trade_no
                                    + "\nbs_trade_no=" + error.getErrorMessage();
                            activity.runOnUiThread(new Runnable() {

                                @Override
                                public void run() {
                                    Logger.e(content);

                                }
                            });

                        }


                    });

        } catch (JSONException e) {
            Logger.e("charge failed - JSONException: " + e.toString() + "\n");
        }

        // Returns the parsed input order, not a payment result.
        return jb;
    }


    private void showErrorTip(String tips) {
        Log.i("show Error tip", tips);
    }

    @Override
    public String GetUrl() {
        try {
            // The whole asset is read into a buffer sized by available(), decoded as UTF-8 and
            // parsed. The five fields are set in order, so a missing key stops at that field and
            // leaves the later fields as they were.
            InputStream in = activity.getAssets().open("channel.json");
            int size = in.available();
            byte[] b = new byte[size];
            in.read(b);

            // byte[] to String
            // 根据byte[]字节数据和编码格式构建String
            String result = new String(b, "UTF-8");

            JSONObject jsonObject = new JSONObject(result);

            merchant_id = jsonObject.getString("merchant_id");
            app_id = jsonObject.getString("app_id");
            app_key = jsonObject.getString("app_key");
            server_id = jsonObject.getString("server_id");
            gameUrl = jsonObject.getString("gameUrl");
            in.close();
        } catch (IOException | JSONException e) {
            // On any IO or JSON error the stack trace is printed and gameUrl is returned as it
            // stands.
            e.printStackTrace();
        }

        return gameUrl;
    }

    @Override
    public String GetSDKSplashLayout() {
        return "";
    }

    @Override
    public String GetSDKSplashImgName() {
        return "biliimg";
    }

    //是否有第三方的闪屏界面
    @Override
    public boolean HasSDKSplash() {
        return false;
    }

    //是否有自己画的闪屏界面
    @Override
    public boolean HasSplash() {
        return true;
    }


    @Override
    public void SubmitInfo(String data) {
        // role is read only after super.SubmitInfo has handled data.
        super.SubmitInfo(data);
        // A "login" submission calls notifyZone once per Login, with server_id from channel.json
        // and the fixed server_name. For example, two "login" submissions after one Login give one
        // notifyZone.
        if (role.subType.equals("login") && !isReport) {
            isReport = true;
            GSCPubCommon.getInstance().notifyZone(server_id,
                    server_name, role.roleId, role.roleName);
        }
        // A "create" submission registers the role every time it arrives, with no once-only guard.
        if (role.subType.equals("create")) {
            GSCPubCommon.getInstance().createRole(role.roleName,
                    role.roleId);
        }
    }
}
