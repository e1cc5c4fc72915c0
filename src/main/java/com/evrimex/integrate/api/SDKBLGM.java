/*
 * Central entry point a game calls for this SDK. One shared instance holds the init Activity, the
 * parsed channel configuration, a listener manager with the game's callbacks, the plugin manager
 * and the pending payment parameters. initSDK loads the config, sets up the user, pay, share, ad
 * and cs components, and then reaches componentInit, directly or after a permission prompt.
 * isInited is changed only through setInited, and login refuses to run until it is true. Payment
 * goes from startPay (server order) into py (pay-way query), whose reply comes back through
 * mHandler. Activity lifecycle calls are forwarded to the activity callback, or queued while none
 * is set.
 */
package com.evrimex.integrate.api;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.evrimex.achive.SimulatePyDlg;
import com.evrimex.integrate.ComponentFactory;
import com.evrimex.integrate.adapter.ActivityListenerAdapter;
import com.evrimex.integrate.auth.UserAuthManage;
import com.evrimex.integrate.bean.InviteParams;
import com.evrimex.integrate.bean.LoginResult;
import com.evrimex.integrate.bean.PariseParams;
import com.evrimex.integrate.bean.PayParams;
import com.evrimex.integrate.bean.PermissionBean;
import com.evrimex.integrate.bean.SDKConfigData;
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
import com.evrimex.integrate.callback.GamePayCallBack;
import com.evrimex.integrate.callback.GameRealNameCallBack;
import com.evrimex.integrate.callback.GameRealNameInfoCallBack;
import com.evrimex.integrate.callback.GameSetDataBack;
import com.evrimex.integrate.callback.GameShareCallBack;
import com.evrimex.integrate.callback.GameSubmitDataCallBack;
import com.evrimex.integrate.callback.IActivityListener;
import com.evrimex.integrate.callback.SDKSwitchCallBack;
import com.evrimex.integrate.helper.PyManager;
import com.evrimex.integrate.helper.SDKHelper;
import com.evrimex.integrate.helper.UploadServer;
import com.evrimex.integrate.manager.BLGMAdComponent;
import com.evrimex.integrate.manager.BLGMCsComponent;
import com.evrimex.integrate.manager.BLGMPyComponent;
import com.evrimex.integrate.manager.BLGMShareComponent;
import com.evrimex.integrate.manager.BLGMUserComponent;
import com.evrimex.integrate.manager.SDKListenerManager;
import com.evrimex.integrate.network.HttpConnectionUtil;
import com.evrimex.integrate.network.HttpUrl;
import com.evrimex.integrate.permission.OnPermission;
import com.evrimex.integrate.permission.PermissionFragment;
import com.evrimex.integrate.plugin.PluginManager;
import com.evrimex.integrate.plugin.PluginPayParams;
import com.evrimex.integrate.plugin.PluginRoleParams;
import com.evrimex.integrate.redpacket.wx.BlgmWxApi;
import com.evrimex.integrate.util.CryptogramUtil;
import com.evrimex.integrate.util.DeviceUtil;
import com.evrimex.integrate.util.EmulatorChecker;
import com.evrimex.integrate.util.LifecycleHelper;
import com.evrimex.integrate.util.LogUtil;
import com.evrimex.integrate.util.PermissionUtils;
import com.evrimex.integrate.util.SubmitUtil;

import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class SDKBLGM {

    /**
     * Created lazily by getInstance without locking; every caller shares this one object and all
     * of its state.
     */
    private static SDKBLGM instance;

    /**
     * Created in initSDK or initSDKListenerManager and never cleared here; login, py, exit and
     * most other entry points dereference it, so it must exist before they are called.
     */
    private SDKListenerManager listenerManager;

    /**
     * Set through setActivityCallback; while it is null, some lifecycle events are queued in
     * LifecycleHelper and permission results are stored in PermissionUtils instead of being
     * forwarded.
     */
    private IActivityListener activityCallback;

    /**
     * Built in pluginInit once permission handling has finished and null before that, so each
     * plugin call in this class first checks it for null.
     */
    private PluginManager manager;

    /**
     * Pay parameters from the latest py call. mHandler and onPayResult read this field, not their
     * own copy, so a second py call before the first completes replaces the order they act on.
     */
    private PayParams tempParams;

    /**
     * Last parameters given to setData; callCustomerService and getCustomerServiceUrl read the
     * server and role from it, and it stays null until setData runs.
     */
    private SubmitExtraDataParams mSubmitExtraDataParams;

    /**
     * Must be set through setLoginResult before startPay, which reads its user id for both the
     * request map and the signed string.
     */
    private LoginResult loginResult;

    public LoginResult getLoginResult() {
        return loginResult;
    }

    public void setLoginResult(LoginResult loginResult) {
        this.loginResult = loginResult;
    }

    //初始化完成标志
    private boolean isInited;

    /**
     * Key-value channel configuration loaded from the init Activity in initSDK. Keys read in this
     * class include sdkPermissions, jinzhimoniqi, logKey, logSecret, advChannel, currency,
     * param_index and the app id keys.
     */
    private SDKConfigData channelInfo;

    /**
     * The Activity passed to initSDK or setContext; toasts, mHandler, device id lookups and the H5
     * pay dialog use it rather than the Activity passed to each call.
     */
    private Activity context;

    public Application getApplication() {
        return mApplication;
    }

    public void setApplication(Application application) {
        this.mApplication = application;
    }

    private Application mApplication;

    /**
     * 是否限制登陆
     */
    private boolean confined = false;
    private boolean reportLog = false;
    private int changeLogin = 1;

    public static SDKBLGM getInstance() {
        if (instance == null) {
            instance = new SDKBLGM();
        }
        return instance;
    }

    private SDKBLGM() {
    }

    /**
     * The only writer of isInited in this class; initSDK never sets it, so login stays blocked
     * until something calls this with true.
     */
    public void setInited(boolean inited) {
        this.isInited = inited;
    }

    public boolean isConfined() {
        return confined;
    }

    public void setConfined(boolean confined) {
        this.confined = confined;
    }

    public boolean isReportLog() {
        return reportLog;
    }

    public void setReportLog(boolean reportLog) {
        this.reportLog = reportLog;
    }

    public int isChangeLogin() {
        return changeLogin;
    }

    public void setChangeLogin(int changeLogin) {
        this.changeLogin = changeLogin;
    }

    /**
     * SDK 初始化
     * @param context  	Activity上下文
     * @param appId      BLGM游戏接入id
     * @param callback  回调
     */
    public void initSDK(Activity context, final String appId, GameInitCallBack callback) {
        // A repeat call is ignored once isInited is true; in simulate mode the developer also gets
        // a warning toast.
        if (isInited) {
            if (BLGMPyComponent.getInstance().isSimulate()) {
                showToast("检测到多次调用初始化，初始化成功后请勿再次调用，请检查代码~");
            }
            return;
        }
        //初始化sdk Context
        this.context = context;
        // Replaces any existing listener manager, so callbacks registered before initSDK, such as
        // a switchListener callback, are dropped; callbacks have to be registered after this call.
        listenerManager = new SDKListenerManager();
        listenerManager.setInitCallBack(callback);
        // The config is loaded before the components are set up, and initWithPermission below
        // reads it, so it has to be non-null by then.
        channelInfo = ComponentFactory.getInstance().getSDKConfigData(context);
        ComponentFactory.getInstance().init(context); // 注册Component组件
        // First-stage component setup without an Activity; the user component gets a second
        // init(context) later in componentInit.
        BLGMUserComponent.getInstance().init();
        BLGMPyComponent.getInstance().init();
        BLGMShareComponent.getInstance().init();
        BLGMAdComponent.getInstance().init();
        BLGMCsComponent.getInstance().init();

        LogUtil.i("init BLGM_SDK_VERSION = rh-andoird-v1.0");
        LogUtil.i("init sdk config data：\n" + channelInfo.toString());


        //请求Ip地址
        requestIp();
        // The remaining component setup may finish later, after the permission prompt, while the
        // BlgmWxApi registration below runs at once without waiting for it.
        initWithPermission();
        BlgmWxApi.getInstance().register(context);
    }
    /**
     * 是否需要申请权限
     */
    private void initWithPermission(){
        // sdkPermissions decides whether to prompt: an empty or missing value gives true,
        // otherwise Boolean.parseBoolean applies, so "TRUE" gives true while "yes" or "1" gives
        // false.
        boolean perMission=true;
        String per=channelInfo.getValue("sdkPermissions");
        if(TextUtils.isEmpty(per)){
            perMission=true;
        }else{
            perMission=Boolean.parseBoolean(per);
        }
        LogUtil.i("统一申请权限="+perMission);
        if(perMission){
            // Runtime permission requests exist from API 23 on; older versions skip the fragment.
            // onPermissionResult receives no grant status, so componentInit runs from it without
            // knowing the outcome.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                PermissionFragment.getInstance(context, new OnPermission() {
                    @Override
                    public void onPermissionResult() {
                        componentInit();
                    }
                }).prepare();
            } else {
                componentInit();
            }
        }else{
            componentInit();
        }
    }

    /**
     * 初始化权限后执行
     */
    private void componentInit(){
        // Plugins are created first, so later setData, py and lifecycle calls find manager
        // non-null; after that the user component receives the Activity.
        pluginInit(context);

        BLGMUserComponent.getInstance().init(context);

        // In simulate mode, init success is reported at once through SDKHelper; otherwise this
        // method reports nothing itself.
        if (BLGMPyComponent.getInstance().isSimulate()) {
            SDKHelper.initSuccess();
        }
    }

    /**
     * Lets callers that may run before initSDK, such as switchListener, get a manager without a
     * full init.
     */
    public void initSDKListenerManager(){
        if(listenerManager == null){
            listenerManager = new SDKListenerManager();
        }
    }

    public String getCurrChannel() {
        // Before initSDK has loaded the config, "0" is returned in place of the SDK_Channel value.
        if (channelInfo == null){
            return "0";
        }
        return channelInfo.getValue("SDK_Channel");
    }

    /**
     * 登陆接口
     * @param context Activity上下文
     * @param exinfo 登陆扩展信息
     * @param loginCallBack 登陆结果回调
     */
    public void login(final Activity context, final String exinfo , final GameLoginCallBack loginCallBack){
        // Before setInited(true), the call only prints to standard output and returns; the
        // callback is not stored.
        if (!isInited) {
            System.out.println("调用登录失败，SDK尚未初始化");
            return;
        }
        context.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The callback is stored before the emulator and confinement checks, so even a
                // blocked attempt replaces the previous login callback.
                listenerManager.setLoginCallBack(loginCallBack);
                // Emulator blocking applies only when the jinzhimoniqi value parses as true; an
                // empty, missing or other value skips the check.
                String emulator = SDKBLGM.this.channelInfo.getValue("jinzhimoniqi");
                if (!TextUtils.isEmpty(emulator)) {
                    boolean enable = Boolean.parseBoolean(emulator);
                    if (enable && EmulatorChecker.isEmulator(context)) {
                        LogUtil.toast(context, "检测到您当前为模拟器环境，暂时无法登陆");
                        return;
                    }
                }
                // confined comes from setConfined; while it is true the user only sees a toast and
                // the login component is not called.
                if (isConfined()) {
                    LogUtil.toast(context, "您暂时无法登陆");
                } else {
                    BLGMUserComponent.getInstance().login(context, exinfo);
                }
            }
        });

    }

    /**
     * 切换账号接口
     * @param context Activity上下文
     * @param loginCallBack 登陆结果回调
     */
    public void switchAccount(Activity context, final GameLoginCallBack loginCallBack) {
        // Unlike login there is no isInited check, and the context used inside run is this
        // parameter, not the field.
        context.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                listenerManager.setLoginCallBack(loginCallBack);
                BLGMUserComponent.getInstance().switchAccount(context); //切换用户
            }
        });
    }

    /**
     * 设置切换帐号监听
     */
    public void switchListener(final Activity activtiy,final SDKSwitchCallBack switchCallBack) {
        // Works before initSDK because it creates the manager on demand.
        if(listenerManager == null)
            initSDKListenerManager();
        listenerManager.setSwitchCallBack(switchCallBack);
    }

    /**
     * 上报进入游戏信息
     */
    public void submitExtraData(final Activity activity, final SubmitExtraDataParams params) {
        UploadServer.enterGame(activity, params);
    }

    /**
     * 上报用户信息
     */
    public void uploadUser(Activity activity,SubmitExtraDataParams params){
        UploadServer.uploadUser(activity,params);
    }

    /**
     * 上报游戏数据及相关信息
     * @param context Activity上下文
     * @param setDataParams 上报游戏数据及相关信息
     * @param setDataBack 回调
     */
    public void setData(final Activity context, final SubmitExtraDataParams setDataParams, final GameSetDataBack setDataBack) {
        context.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Plugin role events fire only after componentInit has built manager; the SDK's
                // own setData below runs either way.
                if (manager != null) {
                    PluginRoleParams params = new PluginRoleParams();
                    params.setRoleId(setDataParams.getRoleId());
                    params.setRoleLevel(setDataParams.getRoleLevel());
                    params.setRoleName(setDataParams.getRoleName());
                    params.setRoleVipLevel(setDataParams.getRoleVIPLevel());

                    // Only submitType 3 and 2 reach the plugin; any other type, for example 1,
                    // sends nothing to the plugin but is still passed to the user component.
                    if (setDataParams.getSubmitType() == 3) {
                        // 角色升级
                        manager.onRoleUpgrade(params);
                    } else if (setDataParams.getSubmitType() == 2) {
                        //创建角色
                        manager.onRoleCreate(params);
                    }
                }

                listenerManager.setSetDataBack(setDataBack);
                // Kept for the customer service page, which reads server name, role name and role
                // id from it.
                mSubmitExtraDataParams = setDataParams;
                BLGMUserComponent.getInstance().setData(context, setDataParams);
            }
        });
    }

    /**
     * 退出游戏弹框
     * @param context Activity上下文
     * @param callback 回调
     */
    public void exit(final Activity context, final GameExitCallBack callback) {
        LogUtil.i("onExit");
        context.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                listenerManager.setExitCallBack(callback);
                BLGMUserComponent.getInstance().exit(context);
                // Plugins are told about the exit after the user component's exit handling, and
                // only once they exist.
                if (SDKBLGM.getInstance().getPluginManager() != null) {
                    SDKBLGM.getInstance().getPluginManager().onExitApp();
                }
            }
        });
    }

    /**
     * Starts the pay-way query. startPay calls it after the server returns an order, passing the
     * init Activity and the same callback.
     */
    public void py(final Activity activity, final PayParams param, final GamePayCallBack callBack) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The plugin sees whatever order id param holds at this point; after startPay,
                // that is the server transactionId.
                if (SDKBLGM.getInstance().getPluginManager() != null && param != null) {
                    PluginPayParams params = new PluginPayParams();
                    params.setOrderId(param.getOrderId());
                    params.setProductMoney(param.getMoney());
                    params.setProductName(param.getProductName());
                    SDKBLGM.getInstance().getPluginManager().onCreateOrder(params);
                }
                // Stored before the query starts, because mHandler and onPayResult read tempParams
                // rather than param.
                tempParams = param;
                listenerManager.setPayCallBack(callBack);
                // The reply arrives as a Message on mHandler, whose what code chooses between H5
                // pay, native pay and an error toast.
                PyManager.getInstance().getPayWays(mHandler, param);
            }
        });
    }

    /**
     * synchronized only covers building and sending the request; the reply is handled later in the
     * callback. initSDK and setLoginResult must have run, since sdkConfig and loginResult are
     * dereferenced.
     */
    public synchronized void startPay(final Activity activity, final PayParams param, final GameNewPayCallBack callback) {
        try {
            SDKConfigData sdkConfig = getInstance().getSDKParams();
            HttpUrl httpUrl = HttpUrl.getInstance();
            String url = httpUrl.getUrl();
            StringBuffer buffer = new StringBuffer(url);
            // The order URL is the HttpUrl base followed directly by "api/order", so the base must
            // end with a slash to form a separate path segment.
            buffer.append("api/order");

            // logKey is sent as appKey. logSecret is never put in the map; it is only appended to
            // the signed string.
            String key = sdkConfig.getValue("logKey");
            String secret = sdkConfig.getValue("logSecret");
            String channel = sdkConfig.getValue("advChannel");
            // currency is optional: when empty it is left out of both the map and the signed
            // string, so the two stay consistent.
            String currency = sdkConfig.getValue("currency");

            Map map = new HashMap<>();
            map.put("userId", loginResult.getUserId());
            map.put("productId", param.getProductId());
            map.put("gameZoneId", param.getServerId());
            map.put("roleId", param.getRoleId());
            map.put("roleName", param.getRoleName());
            map.put("roleLevel", param.getRoleLevel());
            map.put("money", param.getMoney());
            map.put("appKey", key);
            map.put("channel", channel);
            map.put("device", DeviceUtil.getDeviceId(context));
            map.put("deviceNo", DeviceUtil.getAndroidId(context));
            map.put("gameOrderId", param.getOrderId());
            map.put("cpPrivateInfo", param.getrExInfo());
            // userType is taken from the activity argument, while the device ids above use the
            // init Activity held in context.
            map.put("userType", UserAuthManage.getUserType(activity));
            if (!TextUtils.isEmpty(currency)) {
                map.put("currency", currency);
            }

            JSONObject obj = new JSONObject();
            // goods_price is money times 100, so money "6" gives 600. money must be a whole-number
            // string, because Integer.parseInt throws NumberFormatException, which the
            // JSONException catch below does not handle.
            obj.put("goods_name", param.getProductName())
                    .put("goods_desc", param.getProductDesc())
                    .put("goods_price", Integer.parseInt(param.getMoney()) * 100)
                    .put("role_name", param.getRoleName())
                    .put("roleId", param.getRoleId())
                    .put("roleLevel", param.getRoleLevel())
                    .put("serverId", param.getServerId())
                    .put("serverName", param.getServerName())
                    .put("extension", UserManager.getInstance().getExtension());
            if (channel.equals("900009")) {  //vivo的渠道参数加
                // For this channel, the optional param_index config value is added as index inside
                // exInfo; the equals call needs advChannel to be present in the config.
                String param_index = sdkConfig.getValue("param_index");
                System.out.println("vivo param_index " + param_index);
                if (!TextUtils.isEmpty(param_index)) {
                    obj.put("index", param_index);
                }
            }

            map.put("exInfo", obj.toString());
            // The signed string is a plain concatenation with no separators: userId, productId,
            // channel, serverId, roleId, orderId, money, key, optional currency, then secret. For
            // example, u1, p1, c1, s1, r1, o1, 6, key k and secret x give "u1p1c1s1r1o16kx".
            StringBuffer md5Str = new StringBuffer();
            md5Str.append(loginResult.getUserId());
            md5Str.append(param.getProductId());
            md5Str.append(channel);
            md5Str.append(param.getServerId());
            md5Str.append(param.getRoleId());
            md5Str.append(param.getOrderId());
            md5Str.append(param.getMoney());
            md5Str.append(key);
            if (!TextUtils.isEmpty(currency)) {
                md5Str.append(currency);
            }
            md5Str.append(secret);
            // The result of CryptogramUtil.encryptMD5 on that string is sent as sign; exInfo,
            // device fields and the role name are not part of it.
            String sign = CryptogramUtil.encryptMD5(md5Str.toString());
            map.put("sign", sign);
            LogUtil.i("pay getOrder sign:" + sign);
            LogUtil.i("pay getOrder url:" + buffer.toString());
            LogUtil.i("pay getOrder params:" + map.toString());

            // The POST runs asynchronously; onFault and onComplete report through the
            // GameNewPayCallBack passed in.
            HttpConnectionUtil.asyncConnect(buffer.toString(), map, HttpConnectionUtil.HttpMethod.POST, null, new HttpConnectionUtil.HttpConnectionCallback() {

                @Override
                public void onFault() {
                    // On a network failure, payFail fires and a toast is shown; py is not reached.
                    callback.payFail();
                    showToast("支付失败:[  网络异常！ ]");
                    LogUtil.i("pay getOrder fault");

                }

                @Override
                public void onComplete(String result, Object tag) {
                    LogUtil.i("pay getOrder complete:" + result);
                    JSONObject jsonObject;
                    // code and errMsg are read before the data fields, so the catch block below
                    // can still report them when a later field is missing.
                    int code = 0;
                    String errMsg = "";
                    try {
                        jsonObject = new JSONObject(result);
                        code = jsonObject.getInt("code");
                        errMsg = jsonObject.getString("error_msg");
                        // transactionId, oExInfo and channelProduct are all required. For example,
                        // a reply with code 500 and no data object throws here; the catch block
                        // then shows a toast, calls payFail and passes 500 to payAuth.
                        String transactionId = jsonObject.getJSONObject("data").getString("transactionId");
                        String oExInfo = jsonObject.getJSONObject("data").getString("oExInfo");
                        String channelProduct = jsonObject.getJSONObject("data").getString("channelProduct");

                        String channelProductPrice = "";
                        // currency_money is optional and is read only when its name appears
                        // anywhere in the raw reply text.
                        if (result.indexOf("currency_money") != -1) {
                            channelProductPrice = jsonObject.getJSONObject("data").getString("currency_money");
                        }

                        // On 200, the server order replaces the game order id in param, the
                        // transaction id is reported, and py starts the pay-way query with the
                        // init Activity.
                        if (code == 200) {
                            param.setOrderId(transactionId);
                            param.setoExInfo(oExInfo);
                            param.setChannelProductId(channelProduct);
                            if (!TextUtils.isEmpty(channelProductPrice)) {
                                param.setChannelProductPrice(channelProductPrice);
                            }
                            callback.payTransactionId(transactionId);
                            SDKBLGM.getInstance().py(context, param, callback);
                        } else {
                            // A non-200 reply whose data object is complete shows the code and
                            // message in a toast.
                            showToast("支付失败:[ " + code + "_" + errMsg + " ]");
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        // Code 1025 suppresses the toast. Every parse failure still calls payFail
                        // and passes the code and message to UserAuthManage.payAuth.
                        if (code != 1025) {
                            showToast("支付失败:[ " + code + "_" + errMsg + " ]");
                        }
                        callback.payFail();
                        UserAuthManage.payAuth(context, code, errMsg);
                    }
                }
            });
        } catch (JSONException e) {
            // Only errors while building exInfo are caught here; they are printed and no callback
            // fires.
            e.printStackTrace();
        }
    }

    /**
     * H5 支付页面（SimulatePyDlg）经 JS 返回的结果：success 上报支付并通知插件，cancel 为取消，其余为失败
     */
    public void onPayResult(String result) {
        // The callback is whatever py last stored, and tempParams likewise belongs to the last py
        // call.
        GamePayCallBack callBack = listenerManager.getPayCallBack();
        if ("success".equals(result)) {
            // Success reports the purchase through UploadServer.py and, when plugins exist, calls
            // onPaySuccess with the same three fields py sent to onCreateOrder.
            UploadServer.py(context, tempParams);
            if (manager != null) {
                PluginPayParams params = new PluginPayParams();
                params.setOrderId(tempParams.getOrderId());
                params.setProductMoney(tempParams.getMoney());
                params.setProductName(tempParams.getProductName());
                manager.onPaySuccess(params);
            }
        } else if ("cancel".equals(result)) {
            callBack.payCancel();
        } else if (callBack instanceof GameNewPayCallBack) {
            ((GameNewPayCallBack) callBack).payFail();
        }
    }

    /**
     * QZone 支付接口
     *
     * @param activity 上下文
     * @param billNo   订单号
     * @param productInfo  商品名称
     */
    public void qzonePay(Activity activity, String billNo, String productInfo) {
        BLGMPyComponent.getInstance().qzonePay(activity, billNo, productInfo);
    }

    /**
     * 扩展接口
     * @param activity
     * @param args
     */
    public void expandablePay(Activity activity, HashMap<String, String> args) {
        BLGMPyComponent.getInstance().expandablePay(activity, args);
    }

    /**
     * 处理支付方式查询结果
     */
    final Handler mHandler = new Handler(Looper.getMainLooper()) {
		// The handler is bound to the main looper, so the dialog and component calls below run on
		// the UI thread whichever thread posted the message.
		@Override
		public void handleMessage(Message msg) {
            // what 0 carries the pay-way reply, 1 and any unknown code go straight to native pay,
            // and 2 means a network problem.
            switch (msg.what) {
                case 0:
                    // arg1 must be 1 for obj to be read as the JSON reply; what 0 with any other
                    // arg1 does nothing.
                    if (msg.arg1 == 1) {
                        JSONObject json = (JSONObject) msg.obj;
                        try {
                            // confineChannelPay and isWapPay are both required booleans; if either
                            // is missing, the JSONException is printed and no payment starts.
                            boolean flag = json.getJSONObject("data").getBoolean("confineChannelPay");
                            //判断是否为wap
                            boolean wapPay = json.getJSONObject("data").getBoolean("isWapPay");
                            if (!flag) { //判断是否关闭SDK支付
                                if (wapPay) {
                                    // H5 path: the dialog opens on the init Activity with the
                                    // server's exInfo, and SubmitUtil.submitAd then receives
                                    // tempParams.
                                    String exinfo = json.getJSONObject("data").getString("exInfo");
                                    new SimulatePyDlg(context, exinfo).show();
                                    SubmitUtil.submitAd(context, tempParams);
                                } else {
                                    BLGMPyComponent.getInstance().py(context, tempParams);
                                }
                            } else {
                                showToast("BLGMSDK:支付关闭");
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    break;
                case 1:
                    BLGMPyComponent.getInstance().py(context, tempParams);
                    break;
                case 2:
                    showToast("请检查您的网络连接状态后重试");
                    break;
                default:
                    BLGMPyComponent.getInstance().py(context, tempParams);
            }
        }
    };

    /**
     * 开启/关闭 防沉迷。
     * @param activity
     * @param callBack
     */
    public void antiAddiction(final Activity activity,final GameAntiAddictionCallBack callBack){
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                listenerManager.setAntiAddictionCallBack(callBack);
                BLGMUserComponent.getInstance().doAntiAddiction(activity);
            }
        });
    }

    /** 设置浮点可见性 */
    public void setFloatVisible(final boolean isVisible){
        // Uses the init Activity, so initSDK or setContext must have run first.
        context.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                BLGMUserComponent.getInstance().setFloatVisible(isVisible);
            }
        });
    }

    public void share(Activity activity,ShareParams shareParams,GameShareCallBack callBack){
        // Runs on the caller's thread, unlike login and logout, which post their work to the UI
        // thread.
        listenerManager.setShareCallBack(callBack);
        BLGMShareComponent.getInstance().share(activity, shareParams);
    }

    public void launchMarket(Activity activity) {
        BLGMShareComponent.getInstance().launchMarket(activity);
    }

    public void parise(Activity activity,PariseParams pariseParams,GamePariseCallBack callBack){
        listenerManager.setPariseCallBack(callBack);
        BLGMShareComponent.getInstance().parise(activity, pariseParams);
    }

    /**
     * 获取用户实名认证信息
     * @param context
     * @param callBack
     */
    public void getRealNameInfo(Activity context,GameRealNameInfoCallBack callBack) {
        // callBack is dereferenced for this log line, so a null callback throws
        // NullPointerException before anything is stored.
        System.out.println("callBack"+callBack.toString());
        listenerManager.setRealNameInfoCallback(callBack);
        BLGMUserComponent.getInstance().getRealNameInfo(context);
    }

    /**
     * api -> 实名认证接口
     */
    public void registerRealName(Activity context,GameRealNameCallBack realNameCallback){
        listenerManager.setRealNameCallback(realNameCallback);
        BLGMUserComponent.getInstance().registerRealName(context);
    }

    /**
     * 是否支持实名认证
     */
    public boolean isSupportRealName(){
        return BLGMUserComponent.getInstance().isSupportRealName();
    }

    /**
     * api -> 邀请接口
     */
    public void invite(Activity activity,InviteParams inviteParams,GameInviteCallBack callBack){
        listenerManager.setInviteCallBack(callBack);
        BLGMShareComponent.getInstance().invite(activity, inviteParams);
    }

    /**
     * These callback getters read listenerManager directly, so they need initSDK or switchListener
     * to have created it.
     */
    public GameInitCallBack getInitCallBack(){
        return listenerManager.getInitCallBack();
    }

    public GameLoginCallBack getLoginCallBack(){return listenerManager.getLoginCallBack();}

    public GameLogoutCallback getLogoutCallBack() {
        return listenerManager.getLogoutCallback();
    }
    public GameExitCallBack getExitCallBack(){return listenerManager.getExitCallBack();}

    public GameInviteCallBack getInviteCallBack(){
        return listenerManager.getInviteCallBack();
    }

    public GameShareCallBack getShareCallBack() {
        return listenerManager.getShareCallBack();
    }

    public GameSubmitDataCallBack getSubmitDataCallBack() {
        return listenerManager.getSubmitDataCallBack();
    }

    public GameSetDataBack getSetDataCallBack() {
        return listenerManager.getSetDataBack();
    }

    public GameAntiAddictionCallBack getAntiAddictionCallBack() {
        return listenerManager.getAntiAddictionCallBack();
    }

    public GamePariseCallBack getPariseCallBack() {
        return listenerManager.getPariseCallBack();
    }

    public GamePayCallBack getPayCallBack() {
        return listenerManager.getPayCallBack();
    }

    public GameRealNameCallBack getRealNameCallback() {
        return listenerManager.getRealNameCallback();
    }

    public GameRealNameInfoCallBack getRealNameInfoCallback() {
        return listenerManager.getRealNameInfoCallback();
    }

    public SDKSwitchCallBack getSDKSwitchCallBack() {
        return listenerManager.getSwitchCallBack();
    }

    public GameCheckWxAuthCallBack getCheckWxAuthCallBack(){
        return listenerManager.getCheckWxAuthListener();
    }

    /**
     * 每次打开时候要重新获取客服更新的信息
     */
    public void callCustomerService(final Activity activity) {
        // The VIP lookup uses the server and role from the last setData call, and it is started
        // even when activity is null.
        if (mSubmitExtraDataParams != null) {
            UploadServer.getVipInfo(mSubmitExtraDataParams.getServerId(), mSubmitExtraDataParams.getRoleId());
        }
        if (activity == null) {
            return;
        }
        // The try covers only posting the runnable; the code inside run executes later on the UI
        // thread, outside it.
        try {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Intent intent = new Intent();
                    intent.setAction(Intent.ACTION_VIEW);
                    // An empty string comes back when URL building fails, and it is still parsed
                    // and used as the intent data.
                    String url = getCustomerServiceUrl(activity);
                    intent.setData(Uri.parse(url));
                    activity.startActivity(intent);
                }
            });
        } catch (Exception e) {

        }
    }

    private String getCustomerServiceUrl(Activity activity) {
        try {
            // BLGM_SDK_APPID is used when non-empty; otherwise appId is used.
            String gameId = TextUtils.isEmpty(channelInfo.getValue("BLGM_SDK_APPID")) ? channelInfo
                    .getValue("appId") : channelInfo.getValue("BLGM_SDK_APPID");
            // The base query ends in "?" and every later parameter starts with "&", so the inner
            // URL has "?&" after the path.
            String serviceUrl = "http://www.sdkvendor.example/service.php?";
            //用户角色等信息
            JSONObject customerFields = new JSONObject();
            // App name, user id and package name are always set; server name, role name and role
            // id only after setData; VIP potential only when UploadServer.vipInfo is set.
            customerFields.put("customField10", DeviceUtil.getAppName(activity));
            customerFields.put("customField8", UserManager.getInstance().getUserId());
            customerFields.put("customField13", activity.getPackageName());
            if (mSubmitExtraDataParams != null) {
                customerFields.put("customField4", mSubmitExtraDataParams.getServerName());
                customerFields.put("customField2", mSubmitExtraDataParams.getRoleName());
                customerFields.put("customField6", mSubmitExtraDataParams.getRoleId());
            }
            // VIP data comes from the static UploadServer.vipInfo as it stands when this runs;
            // vip_level is added only for VIP users.
            if (UploadServer.vipInfo != null) {
                customerFields.put("customField15", UploadServer.vipInfo.getVipPotential());
                serviceUrl += "&is_vip=" + UploadServer.vipInfo.isVip();
                if (UploadServer.vipInfo.isVip()) {
                    serviceUrl += "&vip_level=" + UploadServer.vipInfo.getVipLevel();
                }
            }
            // customer_fields is appended as raw JSON text, and partnerid then repeats the user
            // id.
            String fieldUrl = serviceUrl + "&customer_fields=" + customerFields.toString();
            String Ru = fieldUrl + "&partnerid=" + UserManager.getInstance().getUserId();
            //对参数进行编码
            String encodedUrl = URLEncoder.encode(Ru, "utf-8");

            // gameId goes in unencoded, and rUrl carries the inner URL encoded once as UTF-8 form
            // data: a space becomes "+" and "&" becomes "%26", so the inner parameters stay inside
            // rUrl.
            String faqUrl = "https://faq.helpdesk.example:8081/#/index?gameId=" + gameId + "&rUrl=" + encodedUrl;
            return faqUrl;
        } catch (Exception e) {
            // Any failure, such as channelInfo still being null before init, yields an empty
            // string.
            return "";
        }
    }

    /**
     * Activity 生命周期相关接口
     * @param requestCode
     * @param resultCode
     * @param data
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The condition holds only for resultCode 1001, which calls payCancel on the stored pay
        // callback; the event is still passed to the activity callback below.
        if (resultCode != 1000 && resultCode == 1001) {
            listenerManager.getPayCallBack().payCancel();
        }
        if (null != this.activityCallback){
            this.activityCallback.onActivityResult(requestCode,resultCode,data);
        }
    }

    public void onBackPressed() {
        if (null != this.activityCallback){
            this.activityCallback.onBackPressed();
        }
    }

    public void onCreate(Bundle savedInstanceState) {
        // onCreate, onPause, onResume, onStart and onStop are queued in LifecycleHelper while no
        // activity callback is set. onBackPressed, onSaveInstanceState, onConfigurationChanged,
        // onRestart, onNewIntent and onDestroy are dropped in that case.
        if (null != this.activityCallback){
            this.activityCallback.onCreate(savedInstanceState);
        } else {
            LifecycleHelper.getInstance().addAction("onCreate", savedInstanceState);
        }
    }

    public void onPause() {
        if (null != this.activityCallback){
            this.activityCallback.onPause();
        } else {
            LifecycleHelper.getInstance().addAction("onPause", null);
        }
        // Plugins receive onPause whether or not an activity callback exists.
        if (manager != null) {
            manager.onPause();
        }
    }


    public void onSaveInstanceState(Bundle outState) {
        if (null != this.activityCallback){
            this.activityCallback.onSaveInstanceState(outState);
        }
    }

    public void onConfigurationChanged(Configuration newConfig) {
        if (null != this.activityCallback){
            this.activityCallback.onConfigurationChanged(newConfig);
        }
    }

    public void onResume() {
        // Plugins are resumed before the activity callback or the queue sees onResume.
        pluginOnResume();
        if (null != activityCallback){
            this.activityCallback.onResume();
        } else {
            LifecycleHelper.getInstance().addAction("onResume", null);
        }
    }

    public void onStart() {
        if (null != this.activityCallback){
            this.activityCallback.onStart();
        } else {
            LifecycleHelper.getInstance().addAction("onStart", null);
        }

    }

    public void onRestart() {
        if (null != this.activityCallback){
            this.activityCallback.onRestart();
        }
    }

    public void onNewIntent(Intent intent) {
        if (null != this.activityCallback){
            this.activityCallback.onNewIntent(intent);
        }
    }

    public void onStop() {
        if (null != activityCallback) {
            this.activityCallback.onStop();
        } else {
            LifecycleHelper.getInstance().addAction("onStop", null);
        }
    }

    public void onDestroy() {
        if (null != activityCallback){
            // Only when an activity callback exists does
            // UserAuthManage.cancelTimerAndSubmit(false) run, before the callback's onDestroy.
            UserAuthManage.cancelTimerAndSubmit(false);

            this.activityCallback.onDestroy();
        }
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // For request code 88 with READ_PHONE_STATE first and granted (0 is
        // PackageManager.PERMISSION_GRANTED), the device id is read again using the init Activity.
        if (requestCode == 88 && permissions.length > 0 && permissions[0].equals("android.permission.READ_PHONE_STATE")) {
            if (grantResults.length > 0 && grantResults[0] == 0) {
                DeviceUtil.getDeviceId(context);
            }
        }
        if (activityCallback != null){
            this.activityCallback.onRequestPermissionsResult(requestCode,permissions,grantResults);
        } else {
            // Without an activity callback, the result is stored as a PermissionBean;
            // setActivityCallback later calls PermissionUtils.noticedPermission.
            Log.i("BLGM_SDK", "onRequestPermissionsResult but callback is null_" + requestCode + "_" + grantResults.length + "_" + permissions.length);
            PermissionUtils.addUnnoticedPermission(new PermissionBean(requestCode, permissions, grantResults));
        }
    }

    public final Activity getContext() {
        return context;
    }

    /**
     * Replaces the Activity used by toasts, mHandler, device lookups and the customer service and
     * forum calls that rely on the field.
     */
    public final void setContext(Activity context) {
        this.context = context;
    }

    public final SDKConfigData getSDKParams() {
        return channelInfo;
    }

    public final void setActivityCallback(ActivityListenerAdapter callBack){
        // A non-null callback triggers PermissionUtils.noticedPermission and
        // LifecycleHelper.notifyActions for whatever was stored while none was set; passing null
        // only clears the field.
        this.activityCallback = callBack;
        if (this.activityCallback != null){
            PermissionUtils.noticedPermission();
            LifecycleHelper.getInstance().notifyActions();
        }
    }

    public final IActivityListener getActivityCallback(){
        return this.activityCallback;
    }



    private void showToast(final String msg) {
        // Does nothing before a context exists; otherwise the toast is posted to the UI thread, so
        // the HTTP callbacks can call this directly.
        if (context != null) {
            context.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
                }
            });
        }
    }

    /**
     * 判断是不是qq登陆
     * @return
     */
    public boolean isLoginByQQ() {
        return BLGMUserComponent.getInstance().isLoginByQQ();
    }

    /**
     * 注销登陆
     */
    public void logout(final Activity activity,final GameLogoutCallback callback) {
        Log.i("BLGM_SDK", "logout");
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                listenerManager.setLogoutCallback(callback);
                BLGMUserComponent.getInstance().logout(activity);
            }
        });
    }

    /**
     * Clears only the logout callback, and does nothing before a listener manager exists.
     */
    public void removeLogoutCallBack(){
        if(listenerManager != null){
            listenerManager.setLogoutCallback(null);
        }
    }
    private void pluginInit(Activity context) {
        // Each call creates a new PluginManager and replaces the previous one.
        manager = new PluginManager(context);
        Log.i("BLGM_SDK", "init plugin");
        manager.init(context);
    }

    private void pluginOnResume() {
        if (manager != null) {
            manager.onResume();
        }
    }

    /**
     * Returns null until pluginInit has run in componentInit.
     */
    public PluginManager getPluginManager() {
        if (manager != null) {
            return manager;
        }
        return null;
    }

    /**
     * 是否支持论坛接入。
     */
    public boolean isSupportForum() {
        return BLGMUserComponent.getInstance().isSupportForum();
    }

    public void openForum(final Activity activity) {
        // A null activity is ignored without any log or callback.
        if (activity != null) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    BLGMUserComponent.getInstance().openForum(activity);
                }
            });
        }
    }

    public void requestIp() {
        // A GET with no parameters; only a reply whose status is 1 stores the ip through
        // DeviceUtil.setIp.
        String url = "http://sdk1.sdkvendor.example/sdk.ip.php";
        Map<String, String> map = new HashMap<>();
        HttpConnectionUtil.asyncConnect(url, map, HttpConnectionUtil.HttpMethod.GET, null, new HttpConnectionUtil.HttpConnectionCallback() {
            @Override
            public void onFault() {
                LogUtil.e("请求IP地址失败");
            }

            @Override
            public void onComplete(String result, Object tag) {
                // A malformed reply or missing fields are printed and otherwise ignored.
                try {
                    JSONObject object = new JSONObject(result);
                    if (object.getInt("status") == 1) {
                        DeviceUtil.setIp(object.getString("ip"));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    public void checkWxAuth(final GameCheckWxAuthCallBack callBack){
        // A null callback is only logged, and the component check is not started.
        if (callBack != null){
            listenerManager.setCheckWxAuthListener(callBack);
            BLGMUserComponent.getInstance().checkWxAuth();
        } else {
            LogUtil.e("GameCheckWxAuthCallBack is null");
        }
    }
}
