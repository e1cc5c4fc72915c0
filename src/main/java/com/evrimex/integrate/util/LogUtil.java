/*
 * Wraps Android logging, toasts and remote log reporting for the SDK. The five level methods write
 * to Log only when SDKBLGM has SDK parameters and their "isDebug" value parses as true. reportLog
 * checks the "reportLog" flag in the config from ComponentFactory and, if it is set, calls report.
 * report gathers channel, version, package and device data, signs it, and sends a form POST
 * through HttpConnectionUtil whose outcome is only logged.
 */
package com.evrimex.integrate.util;

import android.app.Activity;
import android.util.Log;
import android.widget.Toast;

import com.evrimex.integrate.ComponentFactory;
import com.evrimex.integrate.api.SDKBLGM;
import com.evrimex.integrate.bean.SDKConfigData;
import com.evrimex.integrate.helper.UploadServer;
import com.evrimex.integrate.network.HttpConnectionUtil;
import com.evrimex.integrate.network.HttpUrl;

import java.util.HashMap;

public class LogUtil {

    private static final String tag = "";

    public static void d(String msg) {

        // Boolean.parseBoolean is true only for "true" in any letter case, so a missing or null
        // value keeps logging off.
        if(SDKBLGM.getInstance().getSDKParams() != null && (Boolean.parseBoolean(SDKBLGM.getInstance().getSDKParams().getValue("isDebug")))) {
            Log.d(tag,msg);
        }
    }

    public static void e(String msg) {
        if(SDKBLGM.getInstance().getSDKParams() != null && (Boolean.parseBoolean(SDKBLGM.getInstance().getSDKParams().getValue("isDebug")))) {
            Log.e(tag,msg);
        }
    }

    public static void i(String msg) {
        if(SDKBLGM.getInstance().getSDKParams() != null && (Boolean.parseBoolean(SDKBLGM.getInstance().getSDKParams().getValue("isDebug")))) {
            Log.i(tag,msg);
        }
    }

    public static void w(String msg) {
        if(SDKBLGM.getInstance().getSDKParams() != null && (Boolean.parseBoolean(SDKBLGM.getInstance().getSDKParams().getValue("isDebug")))) {
            Log.w(tag,msg);
        }
    }

    public static void v(String msg) {
        if(SDKBLGM.getInstance().getSDKParams() != null && (Boolean.parseBoolean(SDKBLGM.getInstance().getSDKParams().getValue("isDebug")))) {
            Log.v(tag,msg);
        }
    }

    /**
     * Posting through runOnUiThread lets callers on any thread show a toast.
     */
    public static void toast(final Activity activity, final String msg) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(activity, msg, Toast.LENGTH_SHORT).show();
            }
        });

    }

    public static void reportLog(String content) {

        SDKConfigData data = ComponentFactory.getInstance().getSDKConfigData(SDKBLGM.getInstance().getContext());

        // Parsed the same way as isDebug: only "true", in any letter case, enables reporting.
        if(Boolean.parseBoolean(data.getValue("reportLog"))) {
            report(content);
        }

    }

    public static void report(String content) {

        // Without a context nothing is sent; the check comes first because several values below
        // are read from the context.
        if(SDKBLGM.getInstance().getContext() == null) {
            Log.e("", "SDKBLGM getContext=null");
            return;
        }

        String url;

        SDKConfigData data = SDKBLGM.getInstance().getSDKParams();
        HttpUrl httpUrl = HttpUrl.getInstance();
        String mainUrl = httpUrl.getUrl();
        String logKey = data.getValue("logKey");
        String sdkVersion = data.getValue("sdkVersion");
        String advChannel = data.getValue("advChannel");

        // The path is appended directly to the base URL from HttpUrl with no separator added.
        url = mainUrl + "api/reportLog";

        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("appKey", logKey);
        params.put("advChannel", advChannel);
        String subChannel = UploadServer.getSubChannel(SDKBLGM.getInstance().getContext());
        params.put("advSubChannel", subChannel);
        params.put("sdkVersion", sdkVersion);
        params.put("package_name", SDKBLGM.getInstance().getContext().getPackageName());
        params.put("device", DeviceUtil.getDeviceId(SDKBLGM.getInstance().getContext()));
        params.put("submit_type", "EVENT");

        params.put("content", content);

        // The signature is the MD5 of app version, channel and log key concatenated in that order;
        // a null part would be concatenated as the text "null".
        String sign = CryptogramUtil.encryptMD5(DeviceUtil.getVersion(SDKBLGM.getInstance().getContext()) + advChannel + logKey);
        params.put("sign", sign);

        // The callback only logs the server reply or the failure, so a failed report is not
        // retried.
        HttpConnectionUtil.HttpConnectionCallback callback = new HttpConnectionUtil.HttpConnectionCallback() {
            @Override
            public void onComplete(String result, Object ext) {
                Log.i("", "report log=" + result);
            }

            @Override
            public void onFault() {
                Log.e("", "report log failed");

            }
        };

        HttpConnectionUtil.asyncConnect(url, params, HttpConnectionUtil.HttpMethod.POST, null, callback, false);
    }
}
