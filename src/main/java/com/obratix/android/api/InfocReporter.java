/*
 * Collects the common fields for SDK event reports in a per-instance params map and queues reports
 * onto one shared single-thread executor. The constructors fill the map from SdkInfo statics, the
 * login state and device data; each report method wraps this reporter in a task whose request adds
 * event fields to that same map and sends it to the game infoc hosts. When a send fails, the task
 * calls cacheParams, which stores the map in a size-bounded list under the key
 * collectApi_params_cache through SpUtils. The static apkSign is computed once per process and
 * reused by later constructors.
 */
package com.obratix.android.api;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.text.TextUtils;

import com.obratix.android.core.LoginStatus;
import com.obratix.android.dc.buvid.file.BuvidFileManager;
import com.obratix.android.model.FreeFlowInfo;
import com.obratix.android.model.SdkInfo;
import com.obratix.android.model.TouristUserInfo;
import com.obratix.android.model.UserInfo;
import com.obratix.android.utils.DeviceInfo;
import com.obratix.android.utils.JsonSerializer;
import com.obratix.android.utils.LogUtils;
import com.base.commonlib.device.ApkSignatureUtil;
import com.obratix.android.utils.SpUtils;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONObject;

public class InfocReporter
{

    /**
     * apkSign has no initializer of its own; this block sets it to null before any instance
     * exists, so the first constructor to run computes the signature.
     */
    static
    {
        apkSign = null;
    }
    /**
     * Set by collectDeviceInfo; stays null for instances built with the three-string constructor.
     */
    public DeviceInfo deviceInfo;
    /**
     * Carrier and network codes default to "5" and are overwritten by collectDeviceInfo only when
     * it recognizes the carrier or connection.
     */
    public String operators = "5";
    public String network = "5";
    public String model = "";
    public String osRelease = "";
    public Context context;
    /**
     * Shared, mutable query map: every request built from this reporter writes its event keys
     * here, and this same map object is what gets cached on failure.
     */
    public Map<String, String> params;
    /**
     * One worker thread, so queued reports from all reporters run one at a time in submission
     * order.
     */
    public static final ExecutorService executor;
    /**
     * Every task reads the host list it passes to requestFromIndex from this singleton.
     */
    public static final SdkConfig infocManager;

    public InfocReporter(Context context)
    {
        // Delegates with an empty uid, which is sent only when no user or tourist session id is
        // found.
        this(context, "");
    }

    public void setRequestId(String requestId)
    {
        try
        {
            // Returns without change when params is null; a null or empty id is stored as "", so
            // the key exists after the call, and any Throwable from the map is swallowed.
            if (this.params == null)
            {
                return;
            }
            if (!TextUtils.isEmpty(requestId))
                params.put("request_id", requestId);
            else {
                params.put("request_id", "");
            }
        } catch (Throwable e){
        }
    }

    public InfocReporter(Context context, String uid)
    {
        // Fills server, merchant, app, version and channel from SdkInfo statics, with sdk_log_type
        // "1" and platform_type "3".
        this(context, SdkInfo.serverId, SdkInfo.merchantId, SdkInfo.appId, uid, "1", SdkInfo.version, SdkInfo.channelId, "3");
    }

    public InfocReporter(Context context, String serverId, String merchantId, String appId, String uid, String sdkLogType, String ver, String channelId, String platformType)
    {
        this.context = context;
        this.params = new HashMap();

        // Must run before the puts below: net, operators, model and pf_ver read the fields it
        // sets, and without it they would keep their defaults.
        collectDeviceInfo();

        this.params.put("server_id", serverId);
        this.params.put("merchant_id", merchantId);
        this.params.put("app_id", appId);

        boolean isLogined = LoginStatus.checkIsLogined(context);
        boolean isTouristLogined = LoginStatus.checkIsTouristLogined(context);
        String longUid = null;

        // A logged-in account takes priority over a tourist session; e.g. a tourist-only session
        // gives the tourist uid_long, and neither gives the uid argument.
        if (isLogined)
            longUid = String.valueOf(new UserInfo(context).read().uid_long);
        else if (isTouristLogined) {
            longUid = String.valueOf(new TouristUserInfo(context).read().uid_long);
        }

        this.params.put("uid", !TextUtils.isEmpty(longUid) ? longUid : uid);
        this.params.put("udid", SdkInfo.udid);
        this.params.put("sdk_log_type", sdkLogType);
        this.params.put("ver", ver);
        this.params.put("channel_id", channelId);
        this.params.put("platform_type", platformType);
        this.params.put("net", this.network);
        this.params.put("operators", this.operators);
        this.params.put("model", this.model);
        this.params.put("pf_ver", this.osRelease);
        this.params.put("sdk_ver", SdkInfo.sdkVersion);
        this.params.put("isRoot", SdkInfo.isRoot);
        this.params.put("support_abis", SdkInfo.supportAbis);
        this.params.put("sdk_type", SdkInfo.sdkType);
        this.params.put("version_code", SdkInfo.versionCode);
        // Time of reporter construction in milliseconds, not of each send; a reporter reused for
        // several reports sends the same value.
        this.params.put("client_timestamp", System.currentTimeMillis() + "");
        this.params.put("brand", getBrand(context));

        try
        {
            // Any Throwable from BuvidFileManager, including from getInstance, writes "" for both
            // keys instead of failing construction.
            String oldBuvid = BuvidFileManager.getInstance().getBuvid();
            String curBuvid = BuvidFileManager.getInstance().getBuvid();
            this.params.put("old_buvid", oldBuvid);
            this.params.put("cur_buvid", curBuvid);
        } catch (Throwable e) {
            this.params.put("old_buvid", "");
            this.params.put("cur_buvid", "");
            LogUtils.printThrowableStackTrace(e);
        }

        // The first constructor that finds the signature null computes it; every later instance
        // reuses the stored value.
        if (apkSign == null) {
            apkSign = ApkSignatureUtil.getSign(this.context);
        }

        this.params.put("apk_sign", apkSign);
        addAdParams(params);

        this.params.put("dp", SdkInfo.dp);
    }

    /**
     * Minimal reporter carrying only sdk_ver, sdk_type, udid and apk_sign; it skips device
     * collection and the login lookup, so deviceInfo stays null and the carrier, network, model
     * and release fields keep their defaults.
     */
    public InfocReporter(Context context, String sdkType, String sdkVer, String udid)
    {
        this.context = context;
        this.params = new HashMap();

        this.params.put("sdk_ver", sdkVer);
        this.params.put("sdk_type", sdkType);
        this.params.put("udid", udid);
        if (apkSign == null) {
            apkSign = ApkSignatureUtil.getSign(this.context);
        }
        this.params.put("apk_sign", apkSign);
    }

    /**
     * Derives the carrier, model, OS release and network fields from DeviceInfo's JSON and the
     * active network; each lookup that fails keeps the previous value, and any Throwable, e.g. a
     * null ConnectivityManager, ends the method early with whatever was set so far.
     */
    public final void collectDeviceInfo()
    {
        try
        {
            ConnectivityManager cm = (ConnectivityManager)context.getSystemService("connectivity");
            NetworkInfo info = cm.getActiveNetworkInfo();

            this.deviceInfo = new DeviceInfo(this.context);

            JSONObject json = this.deviceInfo.getJson();
            String carrierId = "UNKNOWN";
            try {
                // A missing key makes getString throw, leaving "UNKNOWN" so operators stays "5".
                carrierId = json.getString("ProvidersName ");
            }
            catch (Exception ignored)
            {
            }
            // Only the three listed names change operators, to "1", "2" or "3"; any other name
            // leaves the current value.
            if (!carrierId.equals("UNKNOWN")) {
                if (carrierId.equals("CHINA_MOBILE"))
                    this.operators = "1";
                else if (carrierId.equals("CHINA_UNICOM"))
                    this.operators = "2";
                else if (carrierId.equals("CHINA_TELCOM")) {
                    this.operators = "3";
                }
            }

            try
            {
                this.model = json.getString("model");
            }
            catch (Exception ignored)
            {
            }
            try
            {
                this.osRelease = json.getString("release");
            }
            catch (Exception ignored)
            {
            }

            if ((info != null) && (info.isConnectedOrConnecting()))
            {
                // Type 0 is ConnectivityManager.TYPE_MOBILE and 1 is TYPE_WIFI; wifi maps to "4"
                // and any other connected type to "5", as does a null or disconnected network.
                switch (info.getType())
                {
                    case 0:
                        // Subtypes are TelephonyManager network types: 1 gives "1", 2 gives "2",
                        // the listed group gives "3", and everything else, e.g. 13 (LTE), falls to
                        // "5".
                        switch (info.getSubtype())
                        {
                        case 1:
                            this.network = "1"; break;
                        case 2:
                            this.network = "2"; break;
                        case 3:
                        case 5:
                        case 6:
                        case 8:
                        case 9:
                        case 10:
                        case 12:
                        case 14:
                        case 15:
                            this.network = "3"; break;
                        case 4:
                            this.network = "5"; break;
                        default:
                            this.network = "5";
                        }
                        break;
                    case 1:
                        this.network = "4";
                        break;
                    default:
                        this.network = "5";
                }
            }
            else {
                this.network = "5";
            }
        }
        catch (Throwable e) {
        }
    }

    public static void appendParams(Map params, Uri.Builder builder) {
        appendQueryParams(params, builder);
    }

    /**
     * Builds a fresh DeviceInfo on every call; returns "" when the JSON has no brand.
     */
    public static String getBrand(Context context) {
        DeviceInfo deviceInfo = new DeviceInfo(context);
        JSONObject json = deviceInfo.getJson();
        String brand = "";
        try {
            brand = json.getString("brand");
        } catch (Exception ignored) {
        }
        return brand;
    }

    /**
     * Static form of the carrier mapping in collectDeviceInfo: a missing key or unlisted name
     * returns "5", e.g. CHINA_UNICOM returns "2".
     */
    public static String getCarrierCode(Context context) {
        DeviceInfo deviceInfo = new DeviceInfo(context);

        JSONObject json = deviceInfo.getJson();
        String carrierId = "UNKNOWN";
        try {
            carrierId = json.getString("ProvidersName ");
        }
        catch (Exception ignored)
        {
        }

        if (!carrierId.equals("UNKNOWN")) {
            if (carrierId.equals("CHINA_MOBILE"))
                return "1";
            if (carrierId.equals("CHINA_UNICOM"))
                return "2";
            if (carrierId.equals("CHINA_TELCOM")) {
                return "3";
            }
        }
        return "5";
    }

    /**
     * Static form of the network mapping in collectDeviceInfo: unlisted mobile subtypes and
     * non-wifi types keep the initial "5", and a Throwable before any assignment also returns "5".
     */
    public static String getNetworkType(Context context) {
        String netWorkType = "5";
        try {
            ConnectivityManager cm = (ConnectivityManager)context.getSystemService("connectivity");
            NetworkInfo info = cm.getActiveNetworkInfo();

            if ((info != null) && (info.isConnectedOrConnecting()))
            {
                switch (info.getType()) {
                case 0:
                    switch (info.getSubtype()) {
                    case 1:
                        netWorkType = "1";
                        break;
                    case 2:
                        netWorkType = "2";
                        break;
                    case 3:
                    case 5:
                    case 6:
                    case 8:
                    case 9:
                    case 10:
                    case 12:
                    case 14:
                    case 15:
                        netWorkType = "3";
                        break;
                    }
                    break;
                case 1:
                    netWorkType = "4";
                }
            }
            else
            netWorkType = "5";
        }
        catch (Throwable e) {
        }
        return netWorkType;
    }

    public static String getModel(Context context) {
        DeviceInfo deviceInfo = new DeviceInfo(context);
        JSONObject json = deviceInfo.getJson();
        String model = "";
        try {
            model = json.getString("model");
        } catch (Exception ignored) {
        }
        return model;
    }

    public static String getRelease(Context context) {
        DeviceInfo deviceInfo = new DeviceInfo(context);
        JSONObject json = deviceInfo.getJson();
        String release = "";
        try {
            release = json.getString("release");
        } catch (Exception ignored) {
        }
        return release;
    }

    /**
     * Appends entries in the map's iteration order, which for the HashMap built here is not
     * insertion order; Uri.Builder encodes each key and value, and query parameters already in the
     * URL stay ahead of these.
     */
    public static void appendQueryParams(Map<String, String> params, Uri.Builder builder) {
        for (Map.Entry<String, String> entry : params.entrySet())
            builder.appendQueryParameter(entry.getKey(), entry.getValue());
    }

    /**
     * Stores the log in the shared map and caches it at once on the calling thread, without any
     * send; error_log and actionname stay in the map for later reports from this reporter.
     */
    public void logError(String logString)
    {
        this.params.put("error_log", logString);
        this.params.put("actionname", "error_log");
        cacheParams(this.context, this.params);
    }

    public void sendErrorLog(String logString)
    {
        // The Thread is never started; the executor calls its run, which calls the task's run on
        // the pool's worker. Every report method below follows this pattern.
        executor.execute(new Thread(new ErrorLogTask(this, logString)));
    }

    public void reportRegister(int res, String gameUid, int code, String message)
    {
        executor.execute(new Thread(new RegisterTask(this, res, code, message)));
    }

    public void reportLogin(int res, String gameUid, int code, String message)
    {
        executor.execute(new Thread(new LoginTask(this, res, code, message)));
    }

    /**
     * Predefined login method strings; the login requests store whatever method their task
     * received under loginMethodKey.
     */
    public static String accountLoginType = "account_login";
    public static String cacheLoginType = "cache_login";
    public static String ssoLoginType = "sso_login";
    public static String appleLoginType = "apple_login";
    public static String touristLoginType = "tourist_login";


    public static String loginMethodKey = "login_method";

    /**
     * Process-wide cache of the APK signature, filled lazily by the constructors.
     */
    public static String apkSign;

    public void reportLoginMethod(int res, String gameUid, int code, String message, String loginMethod) {
        executor.execute(new Thread(new LoginMethodTask(this, res, code, message, loginMethod)));
    }

    public void reportLoginDemotion(int res, String gameUid, int code, String message, String loginMethod, String demotionMsg) {
        executor.execute(new Thread(new LoginDemotionTask(this, res, code, message, loginMethod, demotionMsg)));
    }

    public void reportCacheLoad(Context context, Map<String, String> params) {
        executor.execute(new Thread(new CacheLoadTask(this, params, context)));
    }

    public void reportOrderPay(int res, String totalFee, String orderNo, String productName, String gameMoney, String rechargeOrderNo, String outTradeNo, String subject, int code, String orderSign, String message, String payMethod, String originMessage, String originCode, String productId)
    {
        // Arguments follow OrderPayTask's order, not this method's: originCode comes before
        // originMessage, and orderSign follows them.
        executor.execute(new Thread(new OrderPayTask(this, res, totalFee, rechargeOrderNo, outTradeNo, subject, gameMoney, code, message, payMethod, originCode, originMessage, orderSign, productId)));
    }

    /**
     * reportOrderPay under the name ObraTixImpl calls it by.
     */
    public void report(int res, String totalFee, String orderNo, String productName, String gameMoney, String rechargeOrderNo, String outTradeNo, String subject, int code, String orderSign, String message, String payMethod, String originMessage, String originCode, String productId)
    {
        reportOrderPay(res, totalFee, orderNo, productName, gameMoney, rechargeOrderNo, outTradeNo, subject, code, orderSign, message, payMethod, originMessage, originCode, productId);
    }

    public void reportPay(int res, String totalFee, String orderNo, String productName, String gameMoney, String rechargeOrderNo, String outTradeNo, String subject, int code, String externalUid, String message)
    {
        executor.execute(new Thread(new PayTask(this, res, totalFee, rechargeOrderNo, outTradeNo, subject, gameMoney, code, message, externalUid)));
    }

    public void reportPayResult(int res, String totalFee, String orderNo, String productName, String gameMoney, String rechargeOrderNo, String outTradeNo, String subject, int code, String paymentId, String message, String originMessage, String originCode, String productId)
    {
        executor.execute(new Thread(new PayResultTask(this, res, totalFee, rechargeOrderNo, outTradeNo, subject, gameMoney, code, message, originMessage, originCode, paymentId, productId)));
    }

    public void reportCheck(String res, String localCheck, String serverCheck, String method, String content)
    {
        executor.execute(new Thread(new CheckTask(this, res, localCheck, serverCheck, method, content)));
    }

    public void reportAntiIndulgence(String code, String message)
    {
        executor.execute(new Thread(new AntiIndulgenceTask(this, code, message)));
    }

    public void reportCreateRole(String uid, String roleId, String code)
    {
        executor.execute(new Thread(new CreateRoleTask(this, roleId, code)));
    }

    public void reportActivate(String code)
    {
        // Only this method catches a Throwable from submission, logging it instead of letting it
        // reach the caller.
        try {
            executor.execute(new Thread(new ActivateTask(this, code)));
        } catch (Throwable e) {
            LogUtils.printThrowableStackTrace(e);
        }
    }

    public void reportWebLoad(String webType, String webUrl, int eventCode, String eventInfo)
    {
        executor.execute(new Thread(new WebLoadTask(this, webType, webUrl, eventCode, eventInfo)));
    }

    public void reportFreeFlow(int code, String message, String sourceUrl, FreeFlowInfo flow)
    {
        executor.execute(new Thread(new FreeFlowTask(this, code, message, sourceUrl, flow)));
    }

    /**
     * Appends m to the cached list and drops the oldest entries until the serialized list fits. It
     * locks on the class, so reporters in this process do not interleave their read and write. A null
     * m returns before anything is written, and a missing or unreadable cache starts a new list.
     */
    public void cacheParams(Context context, Map<String, String> m)
    {
        synchronized (InfocReporter.class)
        {
            String logCaches = SpUtils.getString(context, "collectApi_params_cache");
            LinkedList caches = (LinkedList)JsonSerializer.deserialize(logCaches);

            if (caches == null) {
                caches = new LinkedList();
            }
            // The stored cache is read before this check, so a null map still costs one read but
            // writes nothing.
            if (m == null) {
                return;
            }

            try
            {
                // The map is serialized right after being added, so later puts into the reporter's
                // map do not change the stored text.
                caches.add(m);

                // drop the oldest entries until the serialized cache can be stored
                String newCaches = JsonSerializer.serialize(caches);
                // If even the emptied list cannot be stored, removeFirst throws
                // NoSuchElementException, the catch swallows it, and the stored cache stays as it
                // was.
                while (!SpUtils.canStore(context, newCaches)) {
                    caches.removeFirst();
                    newCaches = JsonSerializer.serialize(caches);
                }

                SpUtils.putString(context, "collectApi_params_cache", newCaches);
            } catch (Exception ignored) {
            }
        }
    }

    static
    {
        executor = Executors.newFixedThreadPool(1);
        infocManager = SdkConfig.getInstance();
    }

    /**
     * Does nothing when SdkInfo.adExt is null or empty; otherwise the same value goes under both
     * ad_ext and ad_info.
     */
    public static void addAdParams(Map<String, String> params)
    {
        if (TextUtils.isEmpty(SdkInfo.adExt)) return;
        params.put("ad_ext", SdkInfo.adExt);
        params.put("ad_info", SdkInfo.adExt);
    }
}
