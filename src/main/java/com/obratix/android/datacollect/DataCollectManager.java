/*
 * Lazily created singleton that connects the host app's lifecycle to the data SDK's Main object.
 * initSdk stores the callback and calls initSdkInternal. That method calls BuvidReporter with
 * "onExit", initializes buvid, and builds a PreDefined that supplies endpoints, intervals and ids
 * from DcConstants and BuvidFileManager. It then wraps Main so the channel id is read from
 * manifest meta-data, and starts it. Each lifecycle method forwards to mainSdk, most of them also
 * to DataSdkApi, and logs any exception. They need initSdk to have run first, and appDestroy also
 * clears the singleton.
 */
package com.obratix.android.datacollect;

import android.app.Activity;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.android.data.sdk.Main;
import com.android.data.sdk.PreDefined;
import com.android.data.sdk.api.DataSdkApi;
import com.android.data.sdk.domain.interfaces.ILifeCycle;
import com.android.data.sdk.domain.model.DataParamsModel;
import com.android.data.sdk.domain.model.DataUpModel;
import com.android.data.sdk.utils.CommonTools;
import com.android.data.sdk.utils.LogUtils;
import com.obratix.android.dc.buvid.BuvidInitializer;
import com.obratix.android.dc.buvid.BuvidReporter;
import com.obratix.android.dc.buvid.file.BuvidFileManager;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class DataCollectManager implements ILifeCycle
{
    /**
     * Null until getInstance runs and again after release; the next getInstance then builds a new
     * manager with no mainSdk.
     */
    public static DataCollectManager instance;
    public DataCollectCallback listener;
    /**
     * Set by initSdkInternal. Until then every lifecycle call throws NullPointerException inside
     * its try block and only logs it.
     */
    public Main mainSdk;
    
    static {
        DataCollectManager.instance = null;
    }
    
    /**
     * Each getter reads DcConstants statics when the SDK calls it, not when this object is built,
     * so overrides made before then take effect.
     */
    public final PreDefined createPreDefined(final Activity activity) {
        return new PreDefined() {
            @Override
            public Class<?> getActivity1Class() {
                return DcConstants.ACTIVITY1_CLASS;
            }
            
            @Override
            public String getCDNUrl() {
                return DcConstants.HOT_CONFIG_URL;
            }
            
            @Override
            public String getCurBuvid() {
                // A failure in BuvidFileManager yields an empty id instead of propagating into the
                // SDK.
                String s = "";
                try {
                    s = BuvidFileManager.getInstance().getBuvid();
                }
                catch (Throwable ex) {
                }
                return s;
            }
            
            @Override
            public String[] getDefaultFreeHttpList() {
                return DcConstants.SDK_APP_HTTP_LIST;
            }
            
            @Override
            public String[] getDefaultFreeHttpsList() {
                return DcConstants.SDK_APP_HTTPS_LIST;
            }
            
            @Override
            public String[] getDefaultHttpList() {
                return DcConstants.REALTIME_HTTP_LIST;
            }
            
            @Override
            public String[] getDefaultHttpsList() {
                return DcConstants.REALTIME_HTTPS_LIST;
            }
            
            @Override
            public void getDeviceInfoWithPermission(final TelephonyManager telephonyManager, final JSONObject jsonObject) {
            }
            
            @Override
            public int getEnv() {
                return DcConstants.ENV;
            }
            
            @Override
            public long getIntervalTime() {
                return DcConstants.INTERVAL_TIME;
            }
            
            @Override
            public long getMinimumIntervalTime() {
                return DcConstants.MINIMUM_INTERVAL_TIME;
            }
            
            @Override
            public String getOldBuvid() {
                // Reads the same BuvidFileManager value as getCurBuvid, so the old and current ids
                // reported are equal.
                String s = "";
                try {
                    s = BuvidFileManager.getInstance().getBuvid();
                }
                catch (Throwable ex) {
                }
                return s;
            }
            
            @Override
            public String getSdkVersion() {
                return DcConstants.SDK_VERSION;
            }
            
            @Override
            public Class<?> getServiceClass() {
                return DcConstants.SERVICE_CLASS;
            }
            
            @Override
            public Map<String, Object> getStaticData() {
                // Builds a new map on each call, holding the related-apps JSON string and the two
                // game-info URLs.
                final Map<String, Object> map = new HashMap<String, Object>();
                map.put("DEFAULT_RELATIVE_APPS", DcConstants.RELATIVE_APPS);
                map.put("GAME_INFO_URL", DcConstants.GAME_INFO_URL);
                map.put("GAME_INFO_URL_NET", DcConstants.GAME_INFO_URL_NET);
                return map;
            }
        };
    }
    
    /**
     * The null check runs outside the lock so calls after creation don't lock, and again inside so
     * that two racing callers create one instance.
     */
    public static DataCollectManager getInstance() {
        if (DataCollectManager.instance == null) {
            synchronized (DataCollectManager.class) {
                if (DataCollectManager.instance == null) {
                    synchronized (DataCollectManager.class) {
                        DataCollectManager.instance = new DataCollectManager();
                    }
                }
            }
        }
        return DataCollectManager.instance;
    }
    
    /**
     * The flag b chooses dCInit over dCInitV2, and initSdk always passes false. The exit report
     * has its own try, so its failure does not stop initialization. A failure before Main is
     * constructed leaves mainSdk unset and is only logged.
     */
    public final void initSdkInternal(final Activity activity, final DataParamsModel dataParamsModel, final String s, final boolean b) {
        try {
            BuvidReporter.report(activity, "onExit");
        }
        catch (Throwable ex) {
        }
        try {
            BuvidInitializer.init(activity);
            final PreDefined preDefined = this.createPreDefined(activity);
            this.mainSdk = new Main(preDefined) {
                @Override
                public void readChannelId(final Activity activity, final DataUpModel dataUpModel) {
                    try {
                        // A manifest meta-data value such as the integer 1001 becomes "1001"
                        // through String.valueOf. sdk_log_type is set to 2 only on this path.
                        final Object o = CommonTools.getInstance().readApplicationMeta(activity, DcConstants.CHANNEL_ID_META_KEY);
                        if (o != null) {
                            dataUpModel.setChannel_id(String.valueOf(o));
                            dataUpModel.setSdk_log_type(2);
                        }
                    }
                    catch (Throwable ex) {
                    }
                    // Fall back to the SDK's own lookup when the manifest has no channel id
                    if (TextUtils.isEmpty((CharSequence)dataUpModel.getChannel_id())) {
                        super.readChannelId(activity, dataUpModel);
                    }
                }
            };
            if (b) {
                this.mainSdk.dCInit(activity, dataParamsModel, s);
            }
            else {
                this.mainSdk.dCInitV2(activity, dataParamsModel, s);
            }
        }
        catch (Throwable ex) {
            LogUtils.printThrowable(ex);
        }
    }
    
    /**
     * Clears only the static reference; any caller still holding this object can keep using it and
     * its mainSdk.
     */
    public final synchronized void release() {
        DataCollectManager.instance = null;
    }
    
    @Override
    public void appDestroy(final Activity activity) {
        try {
            // DataSdkApi is stopped before Main is torn down. If mainSdk.appDestroy throws,
            // release is skipped and the singleton survives.
            DataSdkApi.getInstance().onStop();
            this.mainSdk.appDestroy(activity);
            this.release();
        }
        catch (Exception ex) {
            LogUtils.printExceptionStackTrace(ex);
        }
    }
    
    @Override
    public void appOffline(final Activity activity) {
        try {
            this.mainSdk.appOffline(activity);
            // Runs after Main goes offline and passes the API's current state into its own offline
            // handler.
            DataSdkApi.getInstance().onAppOffline(DataSdkApi.getInstance().getState());
        }
        catch (Exception ex) {
            LogUtils.printExceptionStackTrace(ex);
        }
    }
    
    @Override
    public void appOnline(final Activity activity) {
        try {
            this.mainSdk.appOnline(activity);
            // Same order as appOffline: Main first, then the API with its current state. A null
            // mainSdk means the API is not notified.
            DataSdkApi.getInstance().onAppOnline(DataSdkApi.getInstance().getState());
        }
        catch (Exception ex) {
            LogUtils.printExceptionStackTrace(ex);
        }
    }
    
    public void initSdk(final Activity activity, final DataParamsModel dataParamsModel, final String s, final DataCollectCallback listener) {
        this.listener = listener;
        this.initSdkInternal(activity, dataParamsModel, s, false);
    }
    
    public void startHeartBeat(final Activity activity) {
        try {
            this.mainSdk.startHeartBeat(activity);
        }
        catch (Exception ex) {
            LogUtils.printExceptionStackTrace(ex);
        }
    }
    
    @Override
    public void stop(final Activity activity) {
        try {
            // The API is stopped first, so it still stops when mainSdk is null and the next call
            // throws.
            DataSdkApi.getInstance().onStop();
            this.mainSdk.stop(activity);
        }
        catch (Exception ex) {
            LogUtils.printExceptionStackTrace(ex);
        }
    }
}
