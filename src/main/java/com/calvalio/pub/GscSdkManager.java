/*
 * Holds one process-wide instance that sets up the SDK's modules on the first initSdk call and
 * then offers login, payment, account, agreement, captcha and share entry points to the game. Most
 * features look up a service through a Router path, or open a screen through one. Results come
 * back through CallbackManager: a method registers a DataCallback under a string key, then
 * navigates, and the screen later fires that key with a Bundle. State is shared through appContext
 * and activity, which initSdk sets, through UpDataModel's static fields such as role and appKey,
 * and through the last user stored in UserDatabase. initSdk therefore has to run first, and
 * enterGameZoneCallBack has to run before the pay methods will proceed.
 */
package com.calvalio.pub;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.base.baseconnnect.BaseSDKConnectManager;
import com.base.commonlib.buvid.BiliIds;
import com.base.commonlib.callback.CallbackManager;
import com.base.commonlib.device.DeviceUtil;
import com.base.commonlib.toast.ToastUtils;
import com.base.commonlib.udid.Udids;
import com.base.gsc_data.interfaces.ExitCallbackListener;
import com.base.gsc_data.model.DataParamsModel;
import com.base.jigsaw.Jigsaw;
import com.base.jigsaw.config.ViewConfig;
import com.base.router.launcher.Router;
import com.base.socializelib.SocializeAPI;
import com.base.socializelib.config.SharePlatform;
import com.base.socializelib.config.SocializeConfig;
import com.base.socializelib.data.ISocializeData;
import com.base.socializelib.data.SocializeData;
import com.base.socializelib.interfcace.ShareLisener;
import com.base.socializelib.share.SharePanel;
import com.base.socializelib.share.shareparam.BaseShareParam;
import com.obratix.android.model.SdkConfig;
import com.calvalio.base.GlobalSettings;
import com.calvalio.base.LoginSession;
import com.calvalio.base.db.UserDatabase;
import com.calvalio.base.interceptors.CaptchaInterceptor;
import com.calvalio.base.interceptors.ParamsSignInterceptors;
import com.calvalio.base.interceptors.PreInterceptor;
import com.calvalio.base.interceptors.Retry403Interceptor;
import com.calvalio.base.interceptors.RetryInterceptor;
import com.calvalio.base.interceptors.WaterInterceptors;
import com.calvalio.base.interfaces.ResultCallback;
import com.calvalio.base.model.CallBackModel;
import com.calvalio.base.model.CaptchaH5Model;
import com.calvalio.base.model.JSResModel;
import com.calvalio.base.model.OrderReqModel;
import com.calvalio.base.model.UpDataModel;
import com.calvalio.base.model.UserInfoModel;
import com.calvalio.base.service.ICommonService;
import com.calvalio.base.service.IConfigService;
import com.calvalio.base.service.IFreeService;
import com.calvalio.base.service.UserInfoService;
import com.calvalio.base.utils.CommonTools;
import com.calvalio.base.utils.FingerprintUtils;
import com.calvalio.base.utils.LoginUtils;
import com.calvalio.base.utils.MessageStore;
import com.calvalio.base.utils.ProgressDialogHelper;
import com.calvalio.base.utils.RequestParams;
import com.calvalio.base.utils.ResourceIds;
import com.calvalio.base.utils.ThreadPoolHelper;
import com.calvalio.cashier_h5.PayPalHelper;
import com.calvalio.cobbler.Cobbler;
import com.calvalio.login_service.agreement.AgreementNavigator;
import com.calvalio.phone_login.utils.CookieUtils;
import com.calvalio.pub.accoutmove.AccountMove;
import com.calvalio.pub.deploy.DeployCobblerConfig;
import com.calvalio.pub.deploy.DeployManager;
import com.calvalio.pub.deploy.HotDeployInterceptor;
import com.calvalio_share.net.ShareCDNConfig;
import com.calvalio_share.net.SharePresenter;
import com.calvalio_share.net.ShareResModel;
import com.calvalio_share.util.SharedPreferencesProvider;

import copy.google.json.JSON;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Map;

import okhttp3.Interceptor;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.AppExecutors;
import unnamed.CloudStorageManager;
import unnamed.GameLifecycle;
import unnamed.HttpClientConfig;
import unnamed.PackageManagerProvider;
import unnamed.TrackManager;

public class GscSdkManager {

    /**
     * Written only inside the synchronized block of getInstance. Being volatile means a thread
     * that reads a non-null value also sees a fully constructed object.
     */
    public static volatile GscSdkManager instance;

    /**
     * The Activity from the first initSdk call. initCobbler and both agreement screens read it.
     * Later initSdk calls skip the block that assigns it, so it is never replaced.
     */
    public Activity activity;

    /**
     * Set at the start of the first initSdk, before any setup step runs. If a setup step throws, a
     * later call does not retry the setup, because the flag is already true. Later calls still
     * recreate the dialog, register the exit callback and run initJigsaw.
     */
    public volatile boolean initialized = false;

    /**
     * Null until initSdk runs; initParams does not set it. Every UserDatabase, LoginUtils and
     * cookie call here passes this field, so those calls depend on initSdk having run.
     */
    public Context appContext;

    /**
     * Double-checked locking. The unsynchronized first check keeps later calls free of locking,
     * and the second check stops two threads that both saw null from each creating an instance.
     */
    public static GscSdkManager getInstance() {
        if (instance == null) {
            synchronized (GscSdkManager.class) {
                if (instance == null) {
                    instance = new GscSdkManager();
                }
            }
        }
        return instance;
    }

    public void initSdk(Activity activity, String appId, String appKey, String serverId, String merchantId, ExitListener listener) {
        if (!initialized) {
            initialized = true;
            // Keeps the application context rather than the Activity, so the field cannot keep a
            // destroyed screen alive.
            appContext = activity.getApplicationContext();
            this.activity = activity;
            initBiliIds();
            initUdids();
            // The Router must be initialized before any of the loadCdnConfig, loadConfig or
            // loadCountryList steps below, because each of them resolves its service through
            // Router paths.
            initRouter(activity.getApplication());
            initNetwork(activity.getApplication());
            initAdModule(activity.getApplication());
            ToastUtils.init(appContext);
            // Fills UpDataModel's static fields. initTrack2, initJigsaw and the exit and pay paths
            // all read those fields, so this step must come before them.
            initUpData(activity, appId, appKey, serverId, merchantId);
            String appName = "";
            // Starts the CDN request. A successful response goes on to fetch the OAID and then
            // activate, so activation happens asynchronously after this call returns.
            loadCdnConfig();
            // The app name passed in is always the empty string set just above.
            initTrack2(activity.getApplication(), appName, UpDataModel.curBuvid(), appKey, UpDataModel.udid(), serverId, UpDataModel.getChannel_id(), appId, UpDataModel.getSdk_type(), UpDataModel.getSdk_ver());
            initCobbler();
            refreshPackageProvider();
            loadConfig();
            loadCountryList();
            MessageStore.clearAntiMessage(appContext);
            AccountMove accountMove = new AccountMove();
            accountMove.synchronousLoginNew(appContext);
            // Runs the tracking setup a second time, after the account migration step. The
            // UpDataModel getters are read again at this point.
            initTrack2(activity.getApplication(), appName, UpDataModel.curBuvid(), appKey, UpDataModel.udid(), serverId, UpDataModel.getChannel_id(), appId, UpDataModel.getSdk_type(), UpDataModel.getSdk_ver());
            try {
                // The version name comes from this package's own PackageInfo, and the distributor
                // comes from an asset file. Any failure, including a missing package entry, is
                // swallowed, so cloud storage stays uninitialized without any signal.
                CloudStorageManager.getInstance().init(activity, appKey, activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0).versionName, getDistributor(activity));
            } catch (Exception e) {

            }
        }
        // Runs on every initSdk call, so each call creates a dialog for the Activity it was given.
        ProgressDialogHelper.getInstance().createDialog(activity);
        // Every initSdk call registers this "key_exit" callback. initExitWithUid fires this key
        // with a null Bundle, and this callback ignores the Bundle and only calls the listener
        // when one was given.
        CallbackManager.getInstance().registerCallback("key_exit", new CallbackManager.DataCallback() {
            @Override
            public void callback(Bundle bundle) {
                if (listener != null) {
                    listener.onExit();
                }
            }
        });
        // Outside the guarded block, so it runs on every call, using the appContext saved by the
        // first call.
        initJigsaw(appContext);
    }

    public void initTrack2(Application context, String appName, String buvid, String appKey, String udid, String appId, String channelId, String serverId, String sdkType, String sdkVer) {
        // Reads appKey, app id and server id from UpDataModel rather than from its own parameters.
        // Only context, appName, buvid, udid, channelId, sdkType and sdkVer are taken from the
        // arguments.
        BaseSDKConnectManager.getInstance().initTrack(context, appName, buvid, UpDataModel.appKey, udid, UpDataModel.getApp_id(), channelId, UpDataModel.getServer_id(), sdkType, sdkVer);
    }

    public final void initCobbler() {
        // Needs the Activity saved by initSdk. When called with no Activity or with the feature
        // switched off in GlobalSettings, Cobbler is left uninitialized.
        if (activity == null) {
            return;
        }
        if (!GlobalSettings.getInstance().isCobblerEnabled()) {
            return;
        }
        // Catches Throwable rather than Exception, so even an Error from Cobbler setup is logged
        // and the rest of initSdk continues.
        try {
            Application application = activity.getApplication();
            DeployCobblerConfig mDeployConfig = new DeployCobblerConfig(application);
            Cobbler.getInstance().init(mDeployConfig);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    public final void initBiliIds() {
        BiliIds.initialize(appContext);
    }

    public final void loadCdnConfig() {
        // The Router cast assumes the path resolves to an IConfigService. A null result would fail
        // at the doGetCDN call.
        IConfigService configService = (IConfigService) Router.getInstance().build("/gsc_config_library/ConfigInterface").navigation();
        configService.doGetCDN(new ResultCallback() {
            @Override
            public void onSuccess(String data) {
                // The only caller of runFetchOaid in this class is here. OAID fetch and activation
                // happen only after a successful CDN response, and the second callback does
                // nothing.
                DeployManager.getInstance().applyCdn(GlobalSettings.getInstance().getCdnConfig());
                runFetchOaid(GscSdkManager.this);
            }
        }, new ResultCallback() {
            @Override
            public void onSuccess(String data) {
            }
        });
        // Issued straight after doGetCDN without waiting for its result, so the two requests run
        // independently.
        configService.doGetRouteConfig(true);
    }

    public final void refreshPackageProvider() {
        try {
            // getInstance is checked for null before use, and any exception from loading packages
            // is printed rather than rethrown.
            if (PackageManagerProvider.getInstance() != null) {
                PackageManagerProvider.getInstance().loadPackages();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public final void fetchOaidThenActivate() {
        try {
            // With OAID enabled, the fetch runs on ThreadPoolHelper's pool. The OAID value itself
            // is not used here; its arrival only triggers activation.
            if (GlobalSettings.getInstance().isOaidEnabled()) {
                ThreadPoolHelper.getInstance().execute(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            DeviceUtil.getInstance().getOaid(new DeviceUtil.OAidCallBack() {
                                @Override
                                public void onResult(String oaid) {
                                    activateCommon(GscSdkManager.this);
                                }
                            });
                        } catch (Throwable e) {
                            // If getOaid throws, activation still runs, so an OAID failure does
                            // not block activation.
                            activateCommon(GscSdkManager.this);
                        }
                    }
                });
            } else {
                // With OAID disabled, activation runs directly on whatever thread delivered the
                // CDN callback. The outer catch below does the same if reading the setting or
                // submitting the task throws.
                activateCommonService();
            }
        } catch (Throwable e) {
            activateCommonService();
        }
    }

    public final void activateCommonService() {
        ICommonService commonService = (ICommonService) Router.getInstance().build("/gsc_common_interface_library/CommonInterface").navigation();
        commonService.activate();
    }

    public final void loadConfig() {
        IConfigService configService = (IConfigService) Router.getInstance().build("/gsc_config_library/ConfigInterface").navigation();
        configService.doGetConfig(new ResultCallback() {
            @Override
            public void onSuccess(String data) {
                // Runs only after the config request succeeds, so the order manager is set up
                // after config has arrived and is never set up when the request fails.
                PayPalHelper.initOrderManager(getContext(GscSdkManager.this));
            }
        });
    }

    public final void loadCountryList() {
        ICommonService commonService = (ICommonService) Router.getInstance().build("/gsc_common_interface_library/CommonInterface").navigation();
        commonService.doCountryList();
    }

    public final void initUdids() {
        Udids.initialize(appContext);
    }

    public final void initJigsaw(Context context) {
        try {
            // Reads buvid, game id, channel id and SDK version from UpDataModel, so it only gets
            // real values after initUpData. Exceptions from Jigsaw setup are swallowed.
            Jigsaw.init(context, new ViewConfig.Builder().Build(),
                    UpDataModel.curBuvid(), UpDataModel.getGame_id(), UpDataModel.getChannel_id(), UpDataModel.getSdk_ver());
        } catch (Exception e) {

        }
    }

    public final void initAdModule(Application application) {
        TrackManager.getInstance().init(application);
    }

    public final void initRouter(Application application) {
        Router.init(application);
    }

    public final void initNetwork(Application application) {
        // Builds the main client. Each GlobalSettings timeout is integer-divided by 1000, so 15000
        // becomes 15, 1500 becomes 1, and any value under 1000 becomes 0.
        AppExecutors.getInstance().init(application)
                .build()
                .request(
                        new HttpClientConfig.Builder(application)
                                .setPath("/api/client/verify_channel")
                                .setConnectTimeout(GlobalSettings.getInstance().getConnectTimeout() / 1000)
                                .setReadTimeout(GlobalSettings.getInstance().getReadTimeout() / 1000)
                                .setWriteTimeout(GlobalSettings.getInstance().getWriteTimeout() / 1000)
                                .setCallTimeout(GlobalSettings.getInstance().getCallTimeout() / 1000)
                                .setSecure(false).setDebug(true).setDns(null)
                                .setInterceptors(new Interceptor[]{
                                        new WaterInterceptors(),
                                        new CaptchaInterceptor(),
                                        new Retry403Interceptor(),
                                        new RetryInterceptor(),
                                        new PreInterceptor(),
                                        new ParamsSignInterceptors()
                                }).build());
        // A second client named "HotDeployClient" that carries only HotDeployInterceptor and sets
        // none of the timeouts above.
        AppExecutors.getInstance().init(application).build().request(new HttpClientConfig.Builder(application).setInterceptors(new Interceptor[]{
                new HotDeployInterceptor()
        }).setName("HotDeployClient"));
    }

    public final void initUpData(Activity activity, String appId, String appKey, String serverId, String merchantId) {
        UpDataModel.init(activity, appId, appKey, serverId, merchantId);
    }

    public void attachActivity(Activity activity) {
        GameLifecycle.getInstance().attach(activity);
    }

    public void appOnForeground(Activity activity) {
        // Each lifecycle hook logs a page-view event name first and then forwards the same
        // Activity to GameLifecycle.
        LoginUtils.trackPageView("sdk_become_active");
        GameLifecycle.getInstance().appOnline(activity);
    }

    public void appOnBackground(Activity activity) {
        LoginUtils.trackPageView("sdk_enter_background");
        GameLifecycle.getInstance().appOffline(activity);
    }

    public void activityStop(Activity activity) {
        // Logs "sdk_offline", the same event name that logout records.
        LoginUtils.trackPageView("sdk_offline");
        GameLifecycle.getInstance().stop(activity);
    }

    public void activityDestroy(Activity activity) {
        GameLifecycle.getInstance().appDestroy(activity);
        // Resets the static RequestParams.skipBdInfo flag, so a restarted screen begins with it
        // false.
        RequestParams.skipBdInfo = false;
    }

    public void doLogin(Callback resultCallback) {
        // The callback is registered before startLogin, so the login flow finds it when it fires
        // "key_login" with code, result and data strings.
        CallbackManager.getInstance().registerCallback("key_login", new CallbackManager.DataCallback() {
            @Override
            public void callback(Bundle bundle) {
                // Cloud storage credentials are cleared before the code is checked, so they are
                // cleared after every login outcome.
                CloudStorageManager.getInstance().setCredentials(null, null, null);
                String code = bundle.getString("code");
                String result = bundle.getString("result");
                String data = bundle.getString("data");
                // Only code "0" counts as success, and the data string is parsed as UserInfoModel
                // JSON. For example, code "0" gives the exit registration, the "sdk_online" event
                // and onSuccess with the raw data, and any other code gives onFailed with the
                // result string.
                if (TextUtils.equals(code, "0")) {
                    JSON fjson = new JSON();
                    UserInfoModel infoModel = fjson.fromJson(data, UserInfoModel.class);
                    initExitWith(GscSdkManager.this, infoModel.uid);
                    LoginUtils.trackPageView("sdk_online");
                    // The caller's onSuccess runs before the route config refresh and before the
                    // user's cookies are loaded.
                    resultCallback.onSuccess(data);
                    try {
                        IConfigService configService = (IConfigService) Router.getInstance().build("/gsc_config_library/ConfigInterface").navigation();
                        configService.doGetRouteConfig(true);
                    } catch (Exception e) {

                    }
                    CookieUtils.loadUserCookies(getContext(GscSdkManager.this), infoModel);
                } else {
                    try {
                        // On failure the stored user info is reset to null. A Router or service
                        // exception here is swallowed, so onFailed is still delivered.
                        UserInfoService userInfoService = (UserInfoService) Router.getInstance().build("/auth/user_info_service").navigation();
                        userInfoService.setUserInfo(null);
                    } catch (Exception e) {

                    }
                    resultCallback.onFailed(result);
                }
            }
        });
        LoginSession.getInstance().startLogin();
    }

    public void logout() {
        LoginUtils.trackPageView("sdk_offline");
        // Logs out every stored user, not just the current one, then clears cloud credentials and
        // cookies. No callback reports completion.
        UserDatabase.getInstance(appContext).logoutAllUsers();
        CloudStorageManager.getInstance().setCredentials(null, null, null);
        CookieUtils.clearCookies(appContext);
    }

    public void createGameRole(String serverId, String roleId) {
        ICommonService commonService = (ICommonService) Router.getInstance().build("/gsc_common_interface_library/CommonInterface").navigation();
        commonService.createRole(serverId, roleId);
    }

    public void enterGameZoneCallBack(String serverId, String serverName, String role, String roleName) {
        // UpDataModel's role, server and role id are updated only when a last login user exists.
        // Because startPay checks UpDataModel.role, entering a zone with no stored user leaves
        // payment blocked.
        UserInfoModel infoModel = UserDatabase.getInstance(appContext).getLastLoginUser();
        if (null != infoModel) {
            UpDataModel.role = roleName;
            UpDataModel.setCpServerId(serverId);
            UpDataModel.setRoleId(role);
            UpDataModel.setCpServerName(serverName);
        }
        ICommonService commonService = (ICommonService) Router.getInstance().build("/gsc_common_interface_library/CommonInterface").navigation();
        // notifyZone is sent even with no stored user, using "" as the uid.
        commonService.notifyZone(infoModel == null ? "" : infoModel.uid, serverId, serverName, role, roleName);
    }

    public final void initExitWithUid(String userId) {
        // Builds the exit parameters from the uid of the login that just succeeded plus server,
        // app and merchant ids from UpDataModel.
        DataParamsModel exitParam = new DataParamsModel();
        exitParam.setUid(userId);
        exitParam.setServer_id(UpDataModel.getServer_id());
        exitParam.setApp_id(UpDataModel.getApp_id());
        exitParam.setMerchant_id(UpDataModel.getMerchant_id());

        GameLifecycle.getInstance().registerExit(appContext, exitParam, UpDataModel.appKey, new ExitCallbackListener() {
            @Override
            public void onExit() {
                // Fires "key_exit" with a null Bundle, which reaches the ExitListener callback
                // registered in initSdk.
                CallbackManager.getInstance().getCallback().callback("key_exit", null);
            }
        });
    }

    public UserInfoModel getLoginedUserInfo() {
        // Reads the user through LoginUtils, while most other methods here read UserDatabase's
        // last login user.
        return LoginUtils.getCurrentUser(appContext);
    }

    public void getUserInfo(Callback resultCallback) {
        //readDB
        UserInfoModel userInfoModel = UserDatabase.getInstance(appContext).getLastLoginUser();
        if (userInfoModel != null) {
            JSON fjson = new JSON();
            resultCallback.onSuccess(fjson.toJson(userInfoModel));
        } else {
            // The failure JSON uses code "3002" with a message saying the user is not logged in or
            // the login has expired. showAccountProtect uses the same pair.
            CallBackModel errorModel = new CallBackModel("3002", "未登录或者登录已过期");
            JSON fjson = new JSON();
            resultCallback.onFailed(fjson.toJson(errorModel));
        }
    }

    public void checkRealname(Callback resultCallback) {
        UserInfoModel userInfoModel = UserDatabase.getInstance(appContext).getLastLoginUser();
        // Succeeds with "1" only when a user is stored and realname_verified is exactly "1". No
        // user, a null value or any other value all give onFailed("0").
        if (userInfoModel != null && TextUtils.equals("1", userInfoModel.realname_verified)) {
            resultCallback.onSuccess("1");
        } else {
            resultCallback.onFailed("0");
        }
    }

    /**
     * 获取sdktype
     */
    public String getSdkType() {
        return UpDataModel.getSdk_type();
    }

    /**
     * 获取distributor，读取不到时为 "1"
     */
    public String getDistributor(Activity activity) {

        String distributor = CommonTools.getAssetsOldWay(activity, "distributor.txt");
        if (TextUtils.isEmpty(distributor)) {
            distributor = "1";
        }
        return distributor;
    }

    /**
     * 打开协议页面（类型 4），页面返回 event 为 "1" 时回调成功
     */
    public void showUserAgreement(Callback resultCallback) {
        // Uses the same "cb_web" key as showPrivacyAgreement. Each call registers its own callback
        // before navigating.
        CallbackManager.getInstance().registerCallback("cb_web", new CallbackManager.DataCallback() {
            @Override
            public void callback(Bundle data) {
                if (data != null) {
                    try {
                        String valueStr = data.getString("bundle_web_value");
                        // A missing Bundle, an empty value, a JSON parse error or an event other
                        // than "1" all reach onFailed(""). For example, {"event":"1"} gives
                        // onSuccess("") and {"event":"0"} gives onFailed("").
                        if (!TextUtils.isEmpty(valueStr)) {
                            JSON jsonObject = new JSON();
                            JSResModel resModel = jsonObject.fromJson(valueStr, JSResModel.class);
                            if (TextUtils.equals(resModel.event, "1")) {
                                resultCallback.onSuccess("");
                                return;
                            }
                        }
                    } catch (Throwable e) {
                    }
                }
                resultCallback.onFailed("");
            }
        });
        // Opens the screen from the Activity saved by the first initSdk, not from a
        // caller-supplied one.
        AgreementNavigator.navigateToAgreement(activity, 4);
    }

    /**
     * 打开协议页面（类型 3），页面返回 event 为 "1" 时回调成功
     */
    public void showPrivacyAgreement(Callback resultCallback) {

        // Follows the same decision rules as showUserAgreement; only the agreement type passed
        // below differs.
        CallbackManager.getInstance().registerCallback("cb_web", new CallbackManager.DataCallback() {
            @Override
            public void callback(Bundle data) {
                if (data != null) {
                    try {
                        String valueStr = data.getString("bundle_web_value");
                        if (!TextUtils.isEmpty(valueStr)) {
                            JSON jsonObject = new JSON();
                            JSResModel resModel = jsonObject.fromJson(valueStr, JSResModel.class);
                            if (TextUtils.equals(resModel.event, "1")) {
                                resultCallback.onSuccess("");
                                return;
                            }
                        }
                    } catch (Throwable e) {
                    }
                }
                resultCallback.onFailed("");
            }
        });
        AgreementNavigator.navigateToAgreement(activity, 3);
    }

    /**
     * 打开验证码页面
     */
    public void startCaptcha(Callback callback) {
        // The "captcha_initiative_pub" type sent to the captcha screen matches the suffix of this
        // callback key.
        CallbackManager.getInstance().registerCallback("cb_captcha_initiative_pub", new CallbackManager.DataCallback() {
            @Override
            public void callback(Bundle data) {
                try {
                    // A null Bundle throws here and is caught, so the caller gets onFailed("")
                    // instead of a crash.
                    CaptchaH5Model model = data.getParcelable("cb_captcha");
                    if (model != null) {
                        JSON json = new JSON();
                        // On success the Parcelable captcha model is re-serialized to a JSON
                        // string for the caller.
                        String r = json.toJson(model);
                        callback.onSuccess(r);
                        return;
                    }
                } catch (Exception e) {

                }
                callback.onFailed("");
            }
        });
        Router.getInstance().build("/gsc_captcha_library/CaptchaActivity").withString("key_captcha_type", "captcha_initiative_pub").navigation();
    }

    /**
     * 获取中断订单的恢复信息
     */
    public void resumeOrder(String orderId, String data, Callback callback) {
        ICommonService mICommonService = (ICommonService) Router.getInstance().build("/gsc_common_interface_library/CommonInterface").navigation();
        UserInfoModel userInfoModel = UserDatabase.getInstance(appContext).getLastLoginUser();
        // With no stored user, no request is made and the caller gets onFailed("") at once.
        if (userInfoModel != null) {
            mICommonService.getOrderResume(userInfoModel, orderId, data, new ResultCallback() {
                @Override
                public void onSuccess(String data) {
                    try {
                        // The parameter named data shadows the method's data argument inside this
                        // callback. optString returns "" for missing keys. For example,
                        // {"code":"0","data":"x"} gives onSuccess("x"), and
                        // {"code":"1","data":"err"} gives onFailed with a CallBackModel("1","err")
                        // in JSON.
                        JSONObject jsonObject = new JSONObject(data);
                        String code = jsonObject.optString("code");
                        String result = jsonObject.optString("data");
                        if (TextUtils.equals(code, "0")) {
                            callback.onSuccess(result);
                        } else {
                            CallBackModel errorModel = new CallBackModel(code, result);
                            JSON fjson = new JSON();
                            callback.onFailed(fjson.toJson(errorModel));
                        }
                    } catch (JSONException e) {
                        // A response that is not JSON gives onFailed(""). Only the success
                        // callback is passed to getOrderResume here.
                        callback.onFailed("");
                    }
                }
            });
        } else {
            callback.onFailed("");
        }
    }

    /**
     * 发起支付
     */
    public void startPay(OrderReqModel reqModel, Callback resultCallback) {
        UserInfoModel userInfoModel = UserDatabase.getInstance(appContext).getLastLoginUser();
        // The start event is logged before any checks, even when the request is then rejected
        // below.
        LoginUtils.logPayResult("start", "1", userInfoModel, "9001", "start", "0", "", "", "",
                "", "", reqModel);
        // A role is required; it is set only by enterGameZoneCallBack with a stored user. Without
        // one, a second event with code "8001" is logged, the caller gets a CallBackModel "8001"
        // JSON and no screen opens.
        if (TextUtils.isEmpty(UpDataModel.role)) {
            LoginUtils.logPayResult("start", "0", userInfoModel, "8001", "", "0",
                    "", "", "",
                    "", "", reqModel);
            CallBackModel errorModel = new CallBackModel("8001", "", "");
            resultCallback.onFailed(new JSON().toJson(errorModel));
            return;
        }
        // Registered before navigation. The pay screen reports through "key_pay": code "0" passes
        // result to onSuccess, and anything else passes it to onFailed.
        CallbackManager.getInstance().registerCallback("key_pay", new CallbackManager.DataCallback() {
            @Override
            public void callback(Bundle bundle) {
                String code = bundle.getString("code");
                String result = bundle.getString("result");
                if (TextUtils.equals(code, "0")) {
                    resultCallback.onSuccess(result);
                } else {
                    resultCallback.onFailed(result);
                }
            }
        });
        // userInfoModel may be null here when no user is stored, and it is passed on unchanged.
        Router.getInstance().build("/gsc_minor_anti_pay_library/MinorAntiPayActivity").withParcelable("key_req", reqModel).withParcelable("model", userInfoModel).navigation();
    }

    public void startPayOrder(OrderReqModel reqModel, Callback resultCallback) {
        // Follows the same steps as startPay: the start log, the role check with "8001", the
        // "key_pay" callback and the same pay screen with the same extras.
        UserInfoModel userInfoModel = UserDatabase.getInstance(appContext).getLastLoginUser();
        LoginUtils.logPayResult("start", "1", userInfoModel, "9001", "start", "0", "", "", "",
                "", "", reqModel);
        if (TextUtils.isEmpty(UpDataModel.role)) {
            LoginUtils.logPayResult("start", "0", userInfoModel, "8001", "", "0",
                    "", "", "",
                    "", "", reqModel);
            CallBackModel errorModel = new CallBackModel("8001", "", "");
            resultCallback.onFailed(new JSON().toJson(errorModel));
            return;
        }
        CallbackManager.getInstance().registerCallback("key_pay", new CallbackManager.DataCallback() {
            @Override
            public void callback(Bundle bundle) {
                String code = bundle.getString("code");
                String result = bundle.getString("result");
                if (TextUtils.equals(code, "0")) {
                    resultCallback.onSuccess(result);
                } else {
                    resultCallback.onFailed(result);
                }
            }
        });
        Router.getInstance().build("/gsc_minor_anti_pay_library/MinorAntiPayActivity").withParcelable("key_req", reqModel).withParcelable("model", userInfoModel).navigation();
    }

    /**
     * 设备指纹参数，URL 编码后返回；失败时返回空串
     */
    public String getEncodedFingerprint() {
        try {
            // URL-encodes the fingerprint parameter string in UTF-8, so a space becomes "+" and
            // "&" becomes "%26", which lets the whole string sit inside one query value.
            return URLEncoder.encode(CommonTools.params2Str(FingerprintUtils.withFingerprint(CommonTools.getFingerprint(), "")), "UTF-8");
        } catch (Throwable e) {
        }
        return "";
    }

    public String getBuvid(Activity activity) {
        String buvid = "";
        try {
            // Prefers SdkConfig.buvid unless it is empty or equals "|||". In either of those cases
            // UpDataModel's current buvid is returned instead, and "" is returned if either read
            // throws.
            if (!TextUtils.isEmpty(SdkConfig.buvid) && !TextUtils.equals(SdkConfig.buvid, "|||")) {
                buvid = SdkConfig.buvid;
            } else {
                buvid = UpDataModel.curBuvid();
            }
        } catch (Throwable e) {
        }
        return buvid;
    }

    public String getAdChannelId(Context context) {
        // getString throws when the key is absent, so {"track_ad_channel_id":"12"} returns "12",
        // while {} or malformed JSON logs the exception and returns "".
        if (!TextUtils.isEmpty(UpDataModel.getAd_info())) {
            try {
                JSONObject jsonObject = new JSONObject(UpDataModel.getAd_info());
                return jsonObject.getString("track_ad_channel_id");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            String ad_track_info = CommonTools.getAssetsOldWay(context, "");
            // Asset content that is missing or not JSON also ends in the JSONException path and
            // returns "".
            try {
                JSONObject jsonObject = new JSONObject(ad_track_info);
                return jsonObject.getString("track_ad_channel_id");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return "";
    }

    /**
     * 打开账号保护页面，返回码 "6003" 时回调成功
     */
    public void showAccountProtect(Callback resultCallback) {
        // Registered even when no user is logged in, though in that case the screen is never
        // opened to fire it.
        CallbackManager.getInstance().registerCallback("key_protect", new CallbackManager.DataCallback() {
            @Override
            public void callback(Bundle data) {
                // Cloud credentials are cleared whenever the protect screen reports back, whatever
                // the code.
                CloudStorageManager.getInstance().setCredentials(null, null, null);
                String code = data.getString("code");
                String result = data.getString("result");
                // Only "6003" is treated as success; every other code, including "0", goes to
                // onFailed with the result string.
                if (TextUtils.equals(code, "6003")) {
                    if (resultCallback != null) {
                        resultCallback.onSuccess(result);
                    }
                } else {
                    if (resultCallback != null) {
                        resultCallback.onFailed(result);
                    }
                }
            }
        });
        // The login check uses LoginUtils, not UserDatabase. With no current user, the caller gets
        // the "3002" error synchronously.
        if (LoginUtils.getCurrentUser(appContext) != null) {
            Router.getInstance().build("/gsc_account_protect_library/AccountProtectActivity").navigation();
        } else {
            if (resultCallback != null) {
                CallBackModel errorModel = new CallBackModel("3002", "未登录或者登录已过期");
                JSON fjson = new JSON();
                resultCallback.onFailed(fjson.toJson(errorModel));
            }
        }
    }

    /**
     * 打开退出登录页面，返回码 "0" 时通知 listener
     */
    public void registerLoginOutCallback(ExitListener listener) {
        CallbackManager.getInstance().registerCallback("key_loginout_exit", new CallbackManager.DataCallback() {
            @Override
            public void callback(Bundle data) {
                String code = data.getString("code");
                // Only code "0" calls the listener. Any other code is dropped without notifying
                // anyone.
                if (TextUtils.equals(code, "0")) {
                    if (listener != null) {
                        listener.onExit();
                    }
                }
            }
        });
        Router.getInstance().build("/gsc_login_out_library/LoginOutActivity").navigation();
    }

    /**
     * 查询登录是否存在
     */
    public void checkLoggedIn(Callback resultCallback) {

        // Reports "1" or "0" based only on a stored last login user. Unlike checkRealname, it does
        // not look at verification.
        UserInfoModel userInfoModel = UserDatabase.getInstance(appContext).getLastLoginUser();
        if (userInfoModel != null) {
            resultCallback.onSuccess("1");
        } else {
            resultCallback.onFailed("0");
        }
    }

    public void requestFree(String pageName, String pageType, String data, Callback callBackModel) {
        IFreeService iFreeService = (IFreeService) Router.getInstance().build("/gsc_free_library/FreeInterface").navigation();
        // Only a success callback is passed, so the caller's Callback gets onSuccess with the
        // service's raw string and is never given onFailed from here.
        iFreeService.getFree(pageName, UpDataModel.getGame_id(), UpDataModel.appKey, new ResultCallback() {
            @Override
            public void onSuccess(String data) {
                callBackModel.onSuccess(data);
            }
        });
    }

    /**
     * The static helpers below let the anonymous callbacks call into a given instance explicitly.
     */
    public static void runFetchOaid(GscSdkManager gscSdkManager) {
        gscSdkManager.fetchOaidThenActivate();
    }

    public static void activateCommon(GscSdkManager gscSdkManager) {
        gscSdkManager.activateCommonService();
    }

    public static void initExitWith(GscSdkManager gscSdkManager, String uid) {
        gscSdkManager.initExitWithUid(uid);
    }

    public static Context getContext(GscSdkManager gscSdkManager) {
        return gscSdkManager.appContext;
    }

    public void share2(Activity activity, BaseShareParam baseShareParam, ShareLisener shareLisener) {
        try {
            // The share config is requested first. buildSharePanel then reads whatever config
            // ShareCDNConfig holds at that moment.
            SharePresenter.getShareConfig();
            SharePanel sharePanel = buildSharePanel(activity, ShareCDNConfig.shareConfig().getShareConfig(), shareLisener);
            // A null panel means buildSharePanel rejected the config. Any exception in this method
            // is swallowed, so the listener may not be called in that case.
            if (sharePanel != null) {
                SocializeAPI.getInstance().share(activity, sharePanel, baseShareParam, shareLisener);
            }
        } catch (Exception e) {

        }
    }

    public void shareToPlatform(Activity context, SharePlatform sharePlatform, BaseShareParam baseShareParam, ShareLisener shareLisener) {
        try {
            SharePresenter.getShareConfig();
            SharePanel sharePanel = buildSharePanel(context, ShareCDNConfig.shareConfig().getShareConfig(), shareLisener);
            // Shares directly to one platform. A null platform or a null panel makes this a silent
            // no-op.
            if (sharePanel != null && sharePlatform != null) {
                SocializeAPI.getInstance().share(context, sharePanel, sharePlatform, baseShareParam, shareLisener);
            }
        } catch (Exception e) {

        }
    }

    public final SharePanel buildSharePanel(Context context, ShareResModel data, ShareLisener shareLisener) {
        SharePanel sharePanel = null;
        // With no listener or context, the method returns null without reporting anything, since
        // there is nothing to report to.
        if (shareLisener == null) {
            return null;
        }
        if (context == null) {
            return null;
        }
        if (data == null) {
            // A null config reports failure code 202 with the "share_sdk_invalidParam" string.
            shareLisener.onFailure("", 202, context.getString(ResourceIds.getStringId(context, "share_sdk_invalidParam")));
            return null;
        } else if (data.getCode() == 500070 || data.getCode() == 500069 || data.getCode() == 500068) {
            //关闭分享
            shareLisener.onFailure("", 202, context.getString(ResourceIds.getStringId(context, "share_sdk_close")));
            return null;
        } else {
            try {
                // The three channel ids are read without null checks. If any of these content
                // objects is null, the exception lands in the outer catch and null is returned
                // without a listener call.
                String qq_id = data.getQq_content().getChannel_app_id();
                String wx_id = data.getWechat_content().getChannel_app_id();
                String wb_id = data.getWeibo_content().getChannel_app_id();
                if (!TextUtils.isEmpty(wx_id)) {
                    // The channel id is copied into UpDataModel.wxappid only when it is non-empty,
                    // so an empty id keeps the earlier value.
                    UpDataModel.wxappid = wx_id;
                }
                SocializeConfig socializeConfig = new SocializeConfig.Builder(context).qq(qq_id).weixin(wx_id).sina(wb_id).build();
                // The social API is re-initialized with these ids on every panel build.
                SocializeAPI.init(context, socializeConfig);
                sharePanel = new SharePanel();
                try {
                    sharePanel.withPageCancleText(data.getShare_cancel_content());
                    //设置分享面板标题
                    sharePanel.withPageTitleText(data.getShare_title());

                    //bilibili图标 名字
                    if (data.getBili_content() != null) {
                        sharePanel.setDynamicImageAndTitle(data.getBili_content().getChannel_icon(), data.getBili_content().getChannel_name());
                    }
                    //qq图标 名字
                    if (data.getQq_content() != null) {
                        sharePanel.setQQImageAndTitle(data.getQq_content().getChannel_icon(), data.getQq_content().getChannel_name());
                    }
                    //qzone图标 名字
                    if (data.getQqzone_content() != null) {
                        sharePanel.setQQZoneImageAndTitle(data.getQqzone_content().getChannel_icon(), data.getQqzone_content().getChannel_name());
                    }
                    //微信图标 名字
                    if (data.getWechat_content() != null) {
                        sharePanel.setWeiXinImageAndTitle(data.getWechat_content().getChannel_icon(), data.getWechat_content().getChannel_name());
                    }
                    //朋友圈分享图标 名字
                    if (data.getFriendcircle_content() != null) {
                        sharePanel.setWeiXinCicleImageAndTitle(data.getFriendcircle_content().getChannel_icon(), data.getFriendcircle_content().getChannel_name());
                    }

                    //微博图标 名字
                    if (data.getWeibo_content() != null) {
                        sharePanel.setSinaImageAndTitle(data.getWeibo_content().getChannel_icon(), data.getWeibo_content().getChannel_name());
                    }

                    //按 channel_seq 设置分享平台
                    String channelSeq = data.getChannel_seq();
                    // An empty channel_seq discards the panel and returns null without notifying
                    // the listener.
                    if (TextUtils.isEmpty(channelSeq)) {
                        return null;
                    }
                    ArrayList<String> platform = new ArrayList<>();
                    // Tokens are matched exactly, with no trimming. For example, "wechat,qq,bili"
                    // gives WEIXIN, QQ, DYNAMIC; " qq" or an unknown token adds nothing; and a
                    // repeated token is added twice.
                    String[] split = channelSeq.split(",");
                    for (int i = 0; i < split.length; i++) {
                        if (split[i].equals("bili")) {
                            platform.add("DYNAMIC");
                        }
                        if (split[i].equals("wechat")) {
                            platform.add("WEIXIN");
                        }
                        if (split[i].equals("qq")) {
                            platform.add("QQ");
                        }
                        if (split[i].equals("qqzone")) {
                            platform.add("QZONE");
                        }
                        if (split[i].equals("weibo")) {
                            platform.add("SINA");
                        }
                        if (split[i].equals("friendcircle")) {
                            platform.add("WEIXIN_CIRCL");
                        }
                    }
                    sharePanel.setPlatform(platform);
                } catch (Exception e) {

                }
            } catch (Exception e) {
            }
        }
        // If a step inside the inner try throws, the partly configured panel is still returned.
        return sharePanel;
    }

    /**
     * A lighter setup that needs only a Context. It neither sets appContext nor marks the manager
     * initialized.
     */
    public void initParams(boolean isDebug, Context context, String appId, String appKey, String serverId, String merchantId) {
        try {
            initBiliIds();
            initUdids();
            UpDataModel.init(context, appId, appKey, serverId, merchantId);

            // The preferences provider is initialized before the two SharePresenter calls.
            SharedPreferencesProvider.init(context);
            SharePresenter.getCDNConfig(isDebug);
            SharePresenter.getShareConfig();
            SocializeData.setISocialize(new ISocializeData() {
                @Override
                public void trackData(String type, String eventType, String page, Map<String, String> extra) {
                    try {
                        // Only "click" and "pageView" are reported, both under the "share"
                        // category. Any other type is ignored, and a null type throws inside the
                        // try and is swallowed.
                        switch (type) {
                            case "click":
                                BaseSDKConnectManager.getInstance().reportClickEvent(true, "share", eventType, page, "1", extra);
                                break;
                            case "pageView":
                                BaseSDKConnectManager.getInstance().reportPageViewEvent(true, "share", eventType, page, "1", extra);
                                break;
                        }
                    } catch (Exception e) {

                    }
                }
            });
        } catch (Exception e) {

        }
    }

    // The facade's names for the calls above.

    public void registerLoginCallback(Callback resultCallback) {
        // Each method below delegates unchanged to the one it names, so the rules described on
        // that method apply here too.
        doLogin(resultCallback);
    }

    public void checkRealnameVerified(Callback resultCallback) {
        checkRealname(resultCallback);
    }

    public void onActivityStopped(Activity activity) {
        activityStop(activity);
    }

    public void onAppOnline(Activity activity) {
        appOnForeground(activity);
    }

    public void onAppOffline(Activity activity) {
        appOnBackground(activity);
    }

    public void onAppDestroy(Activity activity) {
        activityDestroy(activity);
    }

    public void notifyZoneChange(String serverId, String serverName, String role, String roleName) {
        enterGameZoneCallBack(serverId, serverName, role, roleName);
    }

    public UserInfoModel getCachedUserInfo() {
        return getLoginedUserInfo();
    }

    public void registerLogoutExit(ExitListener listener) {
        registerLoginOutCallback(listener);
    }

    /**
     * The overload without a platform opens the full panel; the overload with one shares straight
     * to that platform.
     */
    public void share(Activity activity, BaseShareParam baseShareParam, ShareLisener shareLisener) {
        share2(activity, baseShareParam, shareLisener);
    }

    public void share(Activity activity, SharePlatform sharePlatform, BaseShareParam baseShareParam, ShareLisener shareLisener) {
        shareToPlatform(activity, sharePlatform, baseShareParam, shareLisener);
    }

    public String getAdChannel(Context context) {
        return getAdChannelId(context);
    }
}
