/*
 * Static helpers for the SDK's login flow: reading the last logged-in user from UserDatabase,
 * choosing avatars by login type, and sending login and exit results to the host through
 * CallbackManager after every activity in ActivityStack is finished. Each log method starts from
 * the non-empty common parameters of a fresh UpDataModel, adds its own keys, and hands the map to
 * the ILogService at the router path; the track methods use the same service. Most log, track and
 * lookup methods discard their own failures, while sendCallback, exitApp and getLoggedInUser let
 * exceptions reach the caller.
 */
package com.calvalio.base.utils;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.ImageView;

import com.base.commonlib.callback.CallbackManager;
import com.base.imageloader.ImageLoader;
import com.base.router.launcher.Router;
import com.calvalio.base.db.UserDatabase;
import com.calvalio.base.model.CallBackModel;
import com.calvalio.base.model.OrderReqModel;
import com.calvalio.base.model.UpDataModel;
import com.calvalio.base.model.UserInfoModel;
import com.calvalio.base.service.ILogService;

import copy.google.json.JSON;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class LoginUtils {
    /**
     * Single worker thread used by logError, so error reports are built and sent off the caller's
     * thread one at a time, in the order they were submitted.
     */
    public static final ExecutorService executor = Executors.newSingleThreadExecutor();

    /**
     * Delegates to getLoggedInUser, so it returns null under the same conditions.
     */
    public static UserInfoModel getCurrentUser(Context context) {
        UserInfoModel userInfoModel = getLoggedInUser(context);

        return userInfoModel;
    }

    /**
     * Returns the database's last login user only if it has both a non-empty access_key and a
     * non-empty uid; otherwise null, so a half-stored session reads as logged out.
     */
    public static UserInfoModel getLoggedInUser(Context context) {
        UserDatabase database = UserDatabase.getInstance(context);
        UserInfoModel userInfoModel = database.getLastLoginUser();
        if (userInfoModel == null || TextUtils.isEmpty(userInfoModel.access_key) || TextUtils.isEmpty(userInfoModel.uid)) {
            return null;
        }
        return userInfoModel;
    }

    /**
     * Login type "5" marks a visitor; TextUtils.equals is null-safe, so a null type is not a
     * visitor and isNotVisitorType(null) is true.
     */
    public static boolean isVisitorType(String logType) {
        return TextUtils.equals(logType, "5");
    }

    public static boolean isNotVisitorType(String logType) {
        return !TextUtils.equals(logType, "5");
    }

    /**
     * Sends event "OrderVerifyManager" with the common parameters plus msg; any exception is
     * discarded and the event is lost.
     */
    public static void logOrderVerify(String msg) {
        try {
            UpDataModel paramsModel = new UpDataModel();
            Map<String, String> dataMap = new HashMap<>();
            Map<String, Object> paramBodyMap = new HashMap<>(CommonTools.params2BodyMap(paramsModel));
            for (Map.Entry<String, Object> objectEntry : paramBodyMap.entrySet()) {
                // Null or empty values are skipped; the cast requires each value to be a
                // CharSequence, and any other type throws, which ends the method in the catch
                // below.
                if (!TextUtils.isEmpty((CharSequence) objectEntry.getValue())) {
                    dataMap.put(objectEntry.getKey(), String.valueOf(objectEntry.getValue()));
                }
            }
            // Put after the common parameters, so a common key named "message" is replaced by msg.
            dataMap.put("message", msg);
            ((ILogService) Router.getInstance().build("/gsc_log_interface_library/LogInterface").navigation()).logData("OrderVerifyManager", dataMap);
        } catch (Exception mE) {
        }
    }

    /**
     * Activities are finished before the host receives "key_exit", which carries a null bundle.
     */
    public static void exitApp() {
        ActivityStack.getInstance().finishAll();
        CallbackManager.getInstance().getCallback().callback("key_exit", null);
    }

    /**
     * Same shape as logOrderVerify under event "net_error"; code and message are added after the
     * common keys, so they take precedence.
     */
    public static void logNetError(String code, String msg) {
        try {
            UpDataModel paramsModel = new UpDataModel();
            Map<String, String> dataMap = new HashMap<>();
            Map<String, Object> paramBodyMap = new HashMap<>(CommonTools.params2BodyMap(paramsModel));
            for (Map.Entry<String, Object> objectEntry : paramBodyMap.entrySet()) {
                if (!TextUtils.isEmpty((CharSequence) objectEntry.getValue())) {
                    dataMap.put(objectEntry.getKey(), String.valueOf(objectEntry.getValue()));
                }
            }
            dataMap.put("code", code);
            dataMap.put("message", msg);
            ((ILogService) Router.getInstance().build("/gsc_log_interface_library/LogInterface").navigation()).logData("net_error", dataMap);

        } catch (Exception e) {
        }
    }

    /**
     * Any Throwable from opening or querying the database is discarded and null is returned.
     */
    public static UserInfoModel getUserByUid(Context context, String uid) {
        try {
            UserDatabase database = UserDatabase.getInstance(context);

            return database.getUserInfo(uid);

        } catch (Throwable e) {
        }
        return null;
    }

    /**
     * Does nothing if either the view or the user is null. Login type "5" shows the gsc_ic_visitor
     * drawable and "3" the gsc_ic_apple drawable, both looked up by name; every other type passes
     * the user's face value and the gsc_default_head drawable id through the ImageLoader chain
     * into the view. Any Throwable is swallowed.
     */
    public static void loadAvatar(ImageView avatar, UserInfoModel lastLoginUid, Context mContext) {
        if (avatar == null || lastLoginUid == null) {
            return;
        }
        try {
            if (TextUtils.equals(lastLoginUid.login_type, "5")) {

                avatar.setImageResource(ResourceIds.getDrawableId(mContext, "gsc_ic_visitor"));
            } else if (TextUtils.equals(lastLoginUid.login_type, "3")) {

                avatar.setImageResource(ResourceIds.getDrawableId(mContext, "gsc_ic_apple"));
            } else {
                ImageLoader.a(mContext).a(lastLoginUid.face).b(ResourceIds.getDrawableId(mContext, "gsc_default_head")).a(avatar);
            }
        } catch (Throwable e) {

        }
    }

    //true 表示需要付费下载，已打开付费页面并登出所有用户
    public static boolean checkPaidDownload(UserInfoModel mUserInfoModel, Context context) {
        try {
            // Parsing works on a clone, and the flags checked next are read from the returned
            // model rather than from mUserInfoModel.
            UserInfoModel copyUser = mUserInfoModel.clone();
            UserInfoModel userInfoModelTemp = CommonTools.parseH5PaidDownloadSameSign(copyUser);
            // When a purchase tip is needed, the paid page is opened first, then every stored user
            // is logged out, and true is returned.
            if (CommonTools.needShowPurchaseTip(userInfoModelTemp.h5_paid_download, userInfoModelTemp.h5_paid_download_sameSign)) {

                Router.getInstance()
                        .build("/gsc_paid_library/PaidActivity")
                        .navigation();
                UserDatabase returnLoginUser = UserDatabase.getInstance(context);
                returnLoginUser.logoutAllUsers();
                return true;
            }
        } catch (Throwable e) {
            // A null model or any failure in clone, parsing or navigation is reported under page
            // "paid", and the method returns false, as when no payment is required.
            logError("paid", e);
        }

        return false;
    }

    /**
     * callBackModel must be non-null, since its fields are read directly. All activities are
     * finished before the host callback runs; the bundle carries the whole model as JSON under
     * "result" and its data, code and msg fields again under separate keys.
     */
    public static void sendCallback(String key, CallBackModel callBackModel) {
        ActivityStack.getInstance().finishAll();
        Bundle bundle = new Bundle();
        String resultJson = new JSON().toJson(callBackModel);
        bundle.putString("result", resultJson);
        bundle.putString("data", callBackModel.data);
        bundle.putString("code", callBackModel.code);
        bundle.putString("message", callBackModel.msg);
        CallbackManager.getInstance().getCallback().callback(key, bundle);
    }

    public static void notifyLoginSuccess(String data) {
        // Code "0" is the success code sent on key_login, with data forwarded as given.
        sendCallback("key_login", new CallBackModel("0", "\u7528\u6237\u767b\u5f55\u6210\u529f", data));
    }

    public static void notifyLoginResult(String code, String msg) {
        // Forwards any code and message with empty data on the same key_login channel.
        sendCallback("key_login", new CallBackModel(code, msg, ""));
    }

    public static void notifyLoginCancel() {
        // Code "6002" reports a user cancel on key_login.
        sendCallback("key_login", new CallBackModel("6002", "\u7528\u6237\u53d6\u6d88\u767b\u5f55", ""));
    }

    /**
     * orderReqModel must be non-null; if it is null or any step throws, the Throwable is caught
     * and the event is silently dropped.
     */
    public static void logPayResult(String eventName, String result, UserInfoModel userInfoModel, String code, String message, String originCode, String originMessage, String payMethod, String paymentId, String rechargeOrderNo, String bsTradeNo, OrderReqModel orderReqModel) {
        try {
            UpDataModel paramsModel = new UpDataModel();
            Map<String, String> dataMap = new HashMap<>();
            Map<String, Object> paramBodyMap = new HashMap<>(CommonTools.params2BodyMap(paramsModel));
            for (Map.Entry<String, Object> objectEntry : paramBodyMap.entrySet()) {
                if (!TextUtils.isEmpty((CharSequence) objectEntry.getValue())) {
                    dataMap.put(objectEntry.getKey(), String.valueOf(objectEntry.getValue()));
                }
            }
            dataMap.put("pageName", "pay");
            dataMap.put("result", result);
            // A null user is logged with an empty uid rather than leaving the key out.
            dataMap.put("uid", (userInfoModel == null) ? "" : userInfoModel.uid);
            dataMap.put("code", code);
            dataMap.put("message", message);
            dataMap.put("originCode", originCode);
            dataMap.put("originMsg", originMessage);
            dataMap.put("payMethod", payMethod);
            dataMap.put("game_money", String.valueOf(orderReqModel.getGame_money()));
            dataMap.put("money", String.valueOf(orderReqModel.getMoney()));
            // Falls back to product_id when out_trade_no is null or empty; for example, an order
            // with no out_trade_no and product_id "gem100" logs out_trade_no as "gem100".
            dataMap.put("out_trade_no", !TextUtils.isEmpty(orderReqModel.getOut_trade_no()) ? orderReqModel.getOut_trade_no() : orderReqModel.getProduct_id());
            dataMap.put("currency", orderReqModel.getCurrency());
            dataMap.put("product_name", orderReqModel.getProduct_name());
            dataMap.put("payment_id", paymentId);
            dataMap.put("recharge_order_no", rechargeOrderNo);
            dataMap.put("bs_trade_no", bsTradeNo);
            ((ILogService) Router.getInstance().build("/gsc_log_interface_library/LogInterface").navigation()).logData(eventName, dataMap);

        } catch (Throwable mE) {
        }
    }

    /**
     * Adds the login outcome, login type and both expiry values to the common parameters, and
     * stores from under the "cache" key; a null user gives an empty uid.
     */
    public static void logLoginResult(String eventName, String pageName, String result, UserInfoModel userInfoModel, String code, String message, String loginType, String expiredTime, String originExpireTime, String from) {
        try {
            UpDataModel paramsModel = new UpDataModel();
            Map<String, String> dataMap = new HashMap<>();
            Map<String, Object> paramBodyMap = new HashMap<>(CommonTools.params2BodyMap(paramsModel));
            for (Map.Entry<String, Object> objectEntry : paramBodyMap.entrySet()) {
                if (!TextUtils.isEmpty((CharSequence) objectEntry.getValue())) {
                    dataMap.put(objectEntry.getKey(), String.valueOf(objectEntry.getValue()));
                }
            }
            dataMap.put("pageName", pageName);
            dataMap.put("result", result);
            dataMap.put("uid", (userInfoModel != null ? userInfoModel.uid : ""));
            dataMap.put("code", code);
            dataMap.put("message", message);
            dataMap.put("loginType", loginType);
            dataMap.put("expired", expiredTime);
            dataMap.put("originExpired", originExpireTime);
            dataMap.put("cache", from);
            ((ILogService) Router.getInstance().build("/gsc_log_interface_library/LogInterface").navigation()).logData(eventName, dataMap);
        } catch (Exception mE) {
        }
    }

    /**
     * Reduced form of logLoginResult, carrying only page, result, uid, code and message.
     */
    public static void logPageResult(String eventName, String pageName, String result, UserInfoModel userInfoModel, String code, String message) {
        try {
            UpDataModel paramsModel = new UpDataModel();
            Map<String, String> dataMap = new HashMap<>();
            Map<String, Object> paramBodyMap = new HashMap<>(CommonTools.params2BodyMap(paramsModel));
            for (Map.Entry<String, Object> objectEntry : paramBodyMap.entrySet()) {
                if (!TextUtils.isEmpty((CharSequence) objectEntry.getValue())) {
                    dataMap.put(objectEntry.getKey(), String.valueOf(objectEntry.getValue()));
                }
            }
            dataMap.put("pageName", pageName);
            dataMap.put("result", result);
            dataMap.put("uid", (userInfoModel != null ? userInfoModel.uid : ""));
            dataMap.put("code", code);
            dataMap.put("message", message);
            ((ILogService) Router.getInstance().build("/gsc_log_interface_library/LogInterface").navigation()).logData(eventName, dataMap);
        } catch (Exception mE) {

        }
    }

    /**
     * 页面错误上报
     */
    public static void logError(final String pageName, final Throwable throwable) {
        try {
            // The report is built and sent later on the executor thread; the surrounding try only
            // covers handing the task to the executor.
            executor.execute(new Runnable() {
                @Override
                public void run() {
                    StackTraceElement[] trace = throwable.getStackTrace();
                    StringBuilder stringBuilder = new StringBuilder();
                    // errorLog starts with the throwable's toString and, if present, its direct
                    // cause, each ending in ';'; deeper causes are not followed, so a
                    // RuntimeException wrapping an IOException gives two entries before any
                    // frames.
                    stringBuilder.append(throwable.toString()).append(';');
                    if (throwable.getCause() != null) {
                        stringBuilder.append(throwable.getCause().toString()).append(';');
                    }
                    for (StackTraceElement traceElement : trace) {
                        final String className = traceElement.getClassName();
                        // Only frames from com.calvalio. classes are kept, with the prefix removed,
                        // e.g. com.calvalio.base.utils.LoginUtils.checkPaidDownload becomes
                        // "base.utils.LoginUtils.checkPaidDownload;".
                        if (className.startsWith("com.calvalio.")) {
                            String methodName = traceElement.getMethodName();
                            stringBuilder
                                    .append(className.replace("com.calvalio.", ""))
                                    .append('.')
                                    .append(methodName)
                                    .append(';');
                        }
                    }
                    UpDataModel paramsModel = new UpDataModel();
                    Map<String, String> dataMap = new HashMap<>();
                    Map<String, Object> paramBodyMap = new HashMap<>(CommonTools.params2BodyMap(paramsModel));
                    for (Map.Entry<String, Object> objectEntry : paramBodyMap.entrySet()) {
                        if (!TextUtils.isEmpty((CharSequence) objectEntry.getValue())) {
                            dataMap.put(objectEntry.getKey(), String.valueOf(objectEntry.getValue()));
                        }
                    }
                    // pageName and errorLog are added after the common keys, so they replace any
                    // common values with the same names.
                    dataMap.put("pageName", pageName);
                    dataMap.put("errorLog", stringBuilder.toString());
                    ((ILogService) Router.getInstance().build("/gsc_log_interface_library/LogInterface").navigation()).logData("logError", dataMap);
                }
            });
        } catch (Exception e) {
        }
    }

    public static void trackPageView(String page) {
        // Logs a page view with empty type and category and no extra parameters.
        trackPage("", "", page, false, new HashMap<String, String>());
    }

    /**
     * isClick chooses between trackDataClick and trackDataPageView on the routed log service; any
     * Throwable, including a failed route or cast, is swallowed.
     */
    public static void trackPage(String typeName, String category, String page, boolean isClick, Map<String, String> params) {
        try {
            ILogService logService = (ILogService) Router.getInstance().build("/gsc_log_interface_library/LogInterface").navigation();
            if (isClick) {
                logService.trackDataClick(page, category, typeName, params);
            } else {
                logService.trackDataPageView(page, category, typeName, params);
            }
        } catch (Throwable e) {

        }

    }


}
