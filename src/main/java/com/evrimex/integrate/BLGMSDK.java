/*
 * Static entry point a game calls; nearly every method forwards to the SDKBLGM singleton, and a
 * few add gates or bookkeeping first. initSDK adds record 6 to InterfaceRecordManager. login,
 * switchAccount, switchListener, setData, exit, logout and startPay each check for that record,
 * and when it is absent they only toast "SDK not yet initialized!" and return, so initSDK must run
 * first. Login and payment use the same throttle: a static timestamp rejects calls less than 3000
 * ms apart. setData also stores role data in BlgmInfoBean and routes by submit type, while the
 * lifecycle methods log, record some fixed ids and forward to SDKBLGM.
 */
package com.evrimex.integrate;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import com.evrimex.achive.AgreementPromptDialog;
import com.evrimex.achive.SimulateDialog;
import com.evrimex.integrate.api.SDKBLGM;
import com.evrimex.integrate.bean.InviteParams;
import com.evrimex.integrate.bean.PariseParams;
import com.evrimex.integrate.bean.PayParams;
import com.evrimex.integrate.bean.ShareParams;
import com.evrimex.integrate.bean.SubmitExtraDataParams;
import com.evrimex.integrate.callback.GameAntiAddictionCallBack;
import com.evrimex.integrate.callback.GameCheckWxAuthCallBack;
import com.evrimex.integrate.callback.GameExitCallBack;
import com.evrimex.integrate.callback.GameInitCallBack;
import com.evrimex.integrate.callback.GameInviteCallBack;
import com.evrimex.integrate.callback.GameLoginCallBack;
import com.evrimex.integrate.callback.GameLogoutCallback;
import com.evrimex.integrate.callback.GameNewPayCallBack;
import com.evrimex.integrate.callback.GamePariseCallBack;
import com.evrimex.integrate.callback.GameRealNameCallBack;
import com.evrimex.integrate.callback.GameRealNameInfoCallBack;
import com.evrimex.integrate.callback.GameSetDataBack;
import com.evrimex.integrate.callback.GameShareCallBack;
import com.evrimex.integrate.callback.SDKSwitchCallBack;
import com.evrimex.integrate.manager.BLGMPyComponent;
import com.evrimex.integrate.manager.InterfaceRecordManager;
import com.evrimex.integrate.redpacket.RedPacketManage;
import com.evrimex.integrate.redpacket.bean.BlgmInfoBean;
import com.evrimex.integrate.redpacket.rolerecord.RoleRecord;
import com.evrimex.integrate.util.LogUtil;
import com.evrimex.integrate.util.ParamsCheckoutUtils;

import java.util.HashMap;

/**
 * All state lives in the two static throttle timestamps. Both start at 0, so the first login and
 * the first payment always pass the interval check because the current time is far above 3000.
 */
public class BLGMSDK {

    //上次调用登录的时间，用于限制调用间隔
    private static long mLastLoginTime;
    //上次调用支付的时间，用于限制调用间隔
    private static long mLastPayTime;

    /**
     * Private constructor, because the class is used only through its static methods.
     */
    private BLGMSDK() {
    }


    /**
     * Record 6 is added before either branch, so later gated calls pass even while the agreement
     * dialog is still open and SDKBLGM has not been initialized. When
     * AgreementPromptDialog.canShow is true, the dialog receives the callback; otherwise
     * SDKBLGM.initSDK runs directly with an empty string as its second argument.
     */
    public static void initSDK(Activity activity, GameInitCallBack callback) {
        Log.i("BLGM_SDK", "init");
        InterfaceRecordManager.addRecord(6);
        if (AgreementPromptDialog.canShow(activity)) {
            new AgreementPromptDialog(activity, callback).show();
        } else {
            SDKBLGM.getInstance().initSDK(activity, "", callback);
        }
    }

    /**
     * Runs the same record and agreement-or-init path as the two-argument overload, and
     * SDKBLGM.initSDK again receives an empty string.
     */
    public static void initSDK(Activity activity, String metaName, GameInitCallBack callback) {
        Log.i("BLGM_SDK", "init");
        InterfaceRecordManager.addRecord(6);
        if (AgreementPromptDialog.canShow(activity)) {
            new AgreementPromptDialog(activity, callback).show();
        } else {
            SDKBLGM.getInstance().initSDK(activity, "", callback);
        }
    }

    /**
     * A call arriving less than 3000 ms after the last accepted one returns silently with no
     * callback. For example, after a call accepted at 10,000 ms, a call at 12,000 is dropped
     * (2,000 < 3,000) and one at 13,000 passes (3,000 is not less).
     */
    public static void login(Activity activity, String serverId, GameLoginCallBack callback) {
        if (System.currentTimeMillis() - mLastLoginTime < 3000) {
            return;
        }
        // The timestamp is taken before the init check, so a call rejected for missing
        // initialization still blocks login for the next 3000 ms.
        mLastLoginTime = System.currentTimeMillis();

        Log.i("BLGM_SDK", "login");
        if (!InterfaceRecordManager.hasRecord(6)) {
            LogUtil.toast(activity, "SDK尚未初始化！");
            return;
        }
        // Record 0 is added only once initialization is confirmed.
        InterfaceRecordManager.addRecord(0);
        SDKBLGM.getInstance().login(activity, serverId, callback);
    }

    /**
     * Gated on initialization like login, but neither throttled nor recorded.
     */
    public static void switchAccount(Activity activity, GameLoginCallBack callback) {
        Log.i("BLGM_SDK", "switch");
        if (!InterfaceRecordManager.hasRecord(6)) {
            LogUtil.toast(activity, "SDK尚未初始化！");
            return;
        }
        SDKBLGM.getInstance().switchAccount(activity, callback);
    }

    public static void switchListener(Activity activity, SDKSwitchCallBack callBack) {
        if (!InterfaceRecordManager.hasRecord(6)) {
            LogUtil.toast(activity, "SDK尚未初始化！");
            return;
        }
        // Record 8 marks that a switch listener was registered.
        InterfaceRecordManager.addRecord(8);
        SDKBLGM.getInstance().switchListener(activity, callBack);
    }

    /**
     * Order matters here. In simulate mode the parameters are validated first, so checkoutSetData
     * can receive null; outside simulate mode a null argument just returns without forwarding
     * anything.
     */
    public static void setData(Activity activity, SubmitExtraDataParams submitExtraDataParams, GameSetDataBack gameSetDataBack) {
        if (!InterfaceRecordManager.hasRecord(6)) {
            LogUtil.toast(activity, "SDK尚未初始化！");
            return;
        }
        if (BLGMPyComponent.getInstance().isSimulate()) {
            if (!ParamsCheckoutUtils.checkoutSetData(activity, submitExtraDataParams)) {
                return;
            }
        }
        if (submitExtraDataParams == null) {
            return;
        }
        LogUtil.i("setData: " + submitExtraDataParams.toString());
        SDKBLGM.getInstance().setData(activity, submitExtraDataParams, gameSetDataBack);

        // The submit type value itself is used as the record id, so it shares one numeric space
        // with the fixed ids, such as 0, 5, 6 and 7, used elsewhere in this class.
        InterfaceRecordManager.addRecord(submitExtraDataParams.getSubmitType());
        //保存RoleParams信息
        BlgmInfoBean.getInstance().setRoleParams(submitExtraDataParams);
        // Type 1 calls submitExtraData and shows the float window, but does not call uploadUser.
        // Type 2 saves the creation time keyed by role id, shows the float window and uploads.
        // Every other type only uploads.
        switch (submitExtraDataParams.getSubmitType()) {
            case 1:
                SDKBLGM.getInstance().submitExtraData(activity, submitExtraDataParams);
                RedPacketManage.getInstance().showFloatWindow(activity);
                break;
            case 2:
                //保存创建角色时间
                RoleRecord.saveCreateRoleTime(activity, submitExtraDataParams.getRoleId());
                RedPacketManage.getInstance().showFloatWindow(activity);
                SDKBLGM.getInstance().uploadUser(activity, submitExtraDataParams);
                break;
            default:
                SDKBLGM.getInstance().uploadUser(activity, submitExtraDataParams);
                break;
        }
    }

    /**
     * Record 7 is added only after the init check passes.
     */
    public static void exit(Activity activity, GameExitCallBack callBack) {
        if (!InterfaceRecordManager.hasRecord(6)) {
            LogUtil.toast(activity, "SDK尚未初始化！");
            return;
        }
        InterfaceRecordManager.addRecord(7);
        SDKBLGM.getInstance().exit(activity, callBack);
    }

    /**
     * Gated like exit, but leaves no record.
     */
    public static void logout(Activity activity, GameLogoutCallback callBack) {
        Log.i("BLGM_SDK", "logout");
        if (!InterfaceRecordManager.hasRecord(6)) {
            LogUtil.toast(activity, "SDK尚未初始化！");
            return;
        }
        SDKBLGM.getInstance().logout(activity, callBack);
    }

    /**
     * Unlike login, a throttled payment shows a "requests too frequent" toast. The timestamp again
     * updates before the init and parameter checks, so a failed attempt still starts the 3000 ms
     * window.
     */
    public static void startPay(Activity activity, PayParams payParams, GameNewPayCallBack gameNewPayCallBack) {
        if (System.currentTimeMillis() - mLastPayTime < 3000) {
            Toast.makeText(activity, "请求频繁，请稍后重试~", Toast.LENGTH_SHORT).show();
            return;
        }
        mLastPayTime = System.currentTimeMillis();

        if (!InterfaceRecordManager.hasRecord(6)) {
            LogUtil.toast(activity, "SDK尚未初始化！");
            return;
        }
        // Invalid parameters stop here, so record 5 is added only for calls that pass validation.
        if (!ParamsCheckoutUtils.checkoutPay(activity, payParams)) {
            return;
        }

        InterfaceRecordManager.addRecord(5);

        // Simulate mode shows a dialog listing the payment parameters, hands the callback to it
        // and returns before the confinement check, so confinement never blocks simulated
        // payments.
        if (BLGMPyComponent.getInstance().isSimulate()) {
            SimulateDialog simulateDialog = new SimulateDialog(activity, 5,
                    "支付接口测试", "以下是传入的支付参数：\n\n" + payParams.toString(), "支付", "取消");
            simulateDialog.setPayParams(payParams, gameNewPayCallBack);
            simulateDialog.show();
            return;
        }
        // Outside simulate mode, a confined state shows a "you cannot pay for now" toast and
        // returns without invoking the callback from here.
        if (SDKBLGM.getInstance().isConfined()) {
            LogUtil.toast(activity, "您暂时无法支付");
            return;
        }
        SDKBLGM.getInstance().startPay(activity, payParams, gameNewPayCallBack);

    }

    /**
     * 设置悬浮窗的可见性。
     */
    public static void setFloatVisible(boolean visible) {
        SDKBLGM.getInstance().setFloatVisible(visible);
    }

    @Deprecated
    public static void qzonePay(Activity activity, String appName, String appUrl) {
        SDKBLGM.getInstance().qzonePay(activity, appName, appUrl);
    }

    /**
     * Forwards the map unchanged, skipping the initialization gate, throttle and parameter check
     * that startPay applies.
     */
    public static void expandablePay(Activity activity, HashMap<String, String> payParams) {
        SDKBLGM.getInstance().expandablePay(activity, payParams);
    }

    public static boolean isLoginByQQ() {
        return SDKBLGM.getInstance().isLoginByQQ();
    }

    /**
     * Does nothing, and gives no feedback, when SDKBLGM reports no forum support.
     */
    public static void openForum(Activity activity) {
        if (isSupportForum())
            SDKBLGM.getInstance().openForum(activity);
    }

    public static boolean isSupportForum() {
        return SDKBLGM.getInstance().isSupportForum();
    }

    /**
     * This method and the other feature forwards below it call SDKBLGM directly with no
     * initialization check.
     */
    public static void antiAddiction(Activity activity, GameAntiAddictionCallBack callBack) {
        SDKBLGM.getInstance().antiAddiction(activity, callBack);
    }

    public static void share(Activity activity, ShareParams shareParams, GameShareCallBack callBack) {
        SDKBLGM.getInstance().share(activity, shareParams, callBack);
    }

    public static void parise(Activity activity, PariseParams params, GamePariseCallBack callBack) {
        SDKBLGM.getInstance().parise(activity, params, callBack);
    }

    public static void invite(Activity activity, InviteParams params, GameInviteCallBack callBack) {
        SDKBLGM.getInstance().invite(activity, params, callBack);
    }

    /**
     * Record 11 marks onCreate. onStart, onResume, onPause, onStop and onRestart record 12, 13,
     * 14, 15 and 16, while the other lifecycle forwards add none.
     */
    public static void onCreate(Bundle savedInstanceState) {
        Log.i("BLGM_SDK", "blgm_onCreate");
        InterfaceRecordManager.addRecord(11);
        SDKBLGM.getInstance().onCreate(savedInstanceState);
    }


    public static void launchMarket(Activity activity) {
        SDKBLGM.getInstance().launchMarket(activity);
    }

    public static void getRealNameInfo(Activity activity, GameRealNameInfoCallBack callBack) {
        SDKBLGM.getInstance().getRealNameInfo(activity, callBack);
    }

    public static void registerRealName(Activity activity, GameRealNameCallBack callBack) {
        SDKBLGM.getInstance().registerRealName(activity, callBack);
    }

    public static void callCustomerService(Activity activity) {
        SDKBLGM.getInstance().callCustomerService(activity);
    }

    public static boolean isSupportRealName() {
        return SDKBLGM.getInstance().isSupportRealName();
    }

    public static void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.i("BLGM_SDK", "blgm_onActivityResult");
        SDKBLGM.getInstance().onActivityResult(requestCode, resultCode, data);
    }


    public static void onBackPressed() {
        Log.i("BLGM_SDK", "blgm_onBackPressed");
        SDKBLGM.getInstance().onBackPressed();
    }


    public static void onPause() {
        Log.i("BLGM_SDK", "blgm_onPause");
        InterfaceRecordManager.addRecord(14);
        SDKBLGM.getInstance().onPause();
    }


    public static void onResume() {
        Log.i("BLGM_SDK", "blgm_onResume");
        InterfaceRecordManager.addRecord(13);
        SDKBLGM.getInstance().onResume();
    }


    public static void onStart() {
        Log.i("BLGM_SDK", "blgm_onStart");
        InterfaceRecordManager.addRecord(12);
        SDKBLGM.getInstance().onStart();
    }


    public static void onRestart() {
        Log.i("BLGM_SDK", "blgm_onRestart");
        InterfaceRecordManager.addRecord(16);
        SDKBLGM.getInstance().onRestart();
    }


    public static void onNewIntent(Intent intent) {
        Log.i("BLGM_SDK", "blgm_onNewIntent");
        SDKBLGM.getInstance().onNewIntent(intent);
    }


    public static void onStop() {
        Log.i("BLGM_SDK", "blgm_onStop");
        InterfaceRecordManager.addRecord(15);
        SDKBLGM.getInstance().onStop();
    }


    public static void onDestroy() {
        Log.i("BLGM_SDK", "blgm_onDestroy");
        SDKBLGM.getInstance().onDestroy();
    }


    public static void onSaveInstanceState(Bundle state) {
        Log.i("BLGM_SDK", "blgm_onSaveInstanceState");
        SDKBLGM.getInstance().onSaveInstanceState(state);
    }


    public static void onConfigurationChanged(Configuration newConfig) {
        Log.i("BLGM_SDK", "blgm_onConfigurationChanged");
        SDKBLGM.getInstance().onConfigurationChanged(newConfig);
    }


    /**
     * Appends the request code to the log message, then forwards all three arguments as received.
     */
    public static void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        Log.i("BLGM_SDK", "blgm_onRequestPermissionsResult_" + requestCode);
        SDKBLGM.getInstance().onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * Forwards the callback without the initialization check.
     */
    public static void checkWxAuth(GameCheckWxAuthCallBack gameLoginCallBack) {
        Log.i("BLGM_SDK", "blgm_checkWxAuthCallback");
        SDKBLGM.getInstance().checkWxAuth(gameLoginCallBack);
    }


}
