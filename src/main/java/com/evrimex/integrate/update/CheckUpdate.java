/*
 * Asks the server whether a newer game build exists and either shows a download dialog or lets the
 * caller continue. `check` checks its arguments and stores the listener, then `checkVersion` posts
 * the device, channel and version fields with an MD5 signature to the version endpoint. On a 200
 * response that asks for an update, names a newer version code and gives a download URL,
 * `UpdateDlgFragment` is started on the UI thread. Every other outcome (network fault, non-200
 * code, no update, empty URL, parse error) calls `onFinish`.
 */
package com.evrimex.integrate.update;

import android.app.Activity;
import android.os.Build;
import android.text.TextUtils;

import com.evrimex.integrate.ComponentFactory;
import com.evrimex.integrate.bean.SDKConfigData;
import com.evrimex.integrate.network.HttpConnectionUtil;
import com.evrimex.integrate.network.HttpUrl;
import com.evrimex.integrate.util.CryptogramUtil;
import com.evrimex.integrate.util.DeviceUtil;
import com.evrimex.integrate.util.LogUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 检查版本
 */
public class CheckUpdate {

    private OnCheckUpdateListener mListener;

    public void check(Activity activity, OnCheckUpdateListener listener) {
        if (activity == null) {
            LogUtil.e("check update activity is null");
            return;
        }
        if (listener == null) {
            LogUtil.e("check update listener is null");
            return;
        }
        // Kept in a field because the asynchronous HTTP callbacks report through it.
        mListener = listener;
        checkVersion(activity);
    }

    private void checkVersion(final Activity activity) {
        SDKConfigData data = ComponentFactory.getInstance().getSDKConfigData(activity);
        final String url = HttpUrl.getInstance().getUrl();
        final StringBuffer buffer = new StringBuffer();
        // No separator is added, so the base URL from `HttpUrl` must end with "/" for the path to
        // join correctly.
        buffer.append(url).append("api/versionVerify");

        final String advId = data.getValue("advChannel");
        final String appKey = data.getValue("logKey");
        String subChannel = data.getValue("subChannel");
        String appId = data.getValue("appId");
        String logSecret = data.getValue("logSecret");
        int gameVersion = DeviceUtil.getVersionCode(activity);

        Map<String, Object> params = new HashMap<>();
        params.put("operatorOs", "android" + Build.VERSION.RELEASE);
        params.put("gameVersion", gameVersion);
        params.put("device", DeviceUtil.getDeviceId(activity));
        params.put("appKey", appKey);
        params.put("advChannel", advId);
        params.put("advSubChannel", subChannel);

        StringBuffer sb = new StringBuffer();
        // The signature is the MD5 of gameVersion, advChannel, appId, logKey and logSecret joined
        // in that order with no separators. For example, 12, "a", "b", "c", "d" gives
        // MD5("12abcd"). A null value would be appended as the text "null". `appId` and
        // `logSecret` feed only the signature and are not sent as parameters.
        sb.append(gameVersion).append(advId).append(appId).append(appKey).append(logSecret);
        String sign = CryptogramUtil.encryptMD5(sb.toString());
        params.put("sign", sign);


        HttpConnectionUtil.asyncConnect(buffer.toString(), params, HttpConnectionUtil.HttpMethod.POST,
                null, new HttpConnectionUtil.HttpConnectionCallback() {
                    @Override
                    public void onFault() {
                        // A failed request does not block the caller; it just continues as if no
                        // update were needed.
                        mListener.onFinish();
                    }

                    @Override
                    public void onComplete(String s, Object tag) {
                        try {
                            JSONObject json = new JSONObject(s);
                            // A missing or non-numeric "code", or a missing "data" object, throws
                            // and ends in the catch block below. Missing fields inside "data"
                            // default to false, 0 and "".
                            if (json.getInt("code") == 200) {

                                /** 是否需要更新 */
                                boolean isUpdate = json.getJSONObject("data").optBoolean("needUpdate", false);

                                /** 最新版本的版本号 */
                                long latestVersionCode = json.getJSONObject("data").optLong("gameVersion", 0);

                                /** 下载地址 */
                                String downloadUrl = json.getJSONObject("data").optString("downloadUrl", "");

                                /** 提示升级文本 */
                                String info = json.getJSONObject("data").optString("content", "");

                                ///判断版本号检查更新
                                if (isUpdate && latestVersionCode > DeviceUtil.getVersionCode(activity)) {
                                    ///下载地址为空时给出提示，让去后台配置下载地址
                                    if (TextUtils.isEmpty(downloadUrl)) {
                                        LogUtil.e("请去后台配置下载地址");
                                        mListener.onFinish();
                                    } else {
                                        // Reached only when `needUpdate` is true, the server's
                                        // version code is higher than the installed one, and the
                                        // URL is non-empty. For example, server 13 against
                                        // installed 12 shows the dialog, while 12 against 12 calls
                                        // `onFinish`. This branch does not call `onFinish` here.
                                        showDownloadDlg(activity, info, downloadUrl);
                                    }
                                } else {
                                    LogUtil.d("不需要更新");
                                    mListener.onFinish();
                                }
                            } else {
                                ///如果检查版本失败，不影响后面的步骤
                                mListener.onFinish();
                            }
                        } catch (Exception e) {
                            // Covers non-JSON bodies and missing required keys, so any malformed
                            // response still lets the caller continue.
                            LogUtil.e("checkVersion exception:" + e.getMessage());
                            mListener.onFinish();
                        }
                    }
                });
    }


    private void showDownloadDlg(final Activity activity, final String info, final String downloadUrl) {
        // The fragment is started on the UI thread regardless of which thread delivers the HTTP
        // callback.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                UpdateDlgFragment.startFragment(activity, downloadUrl, info);
            }
        });
    }

    /**
     * Signals that the check ended without this class showing the update dialog.
     */
    public interface OnCheckUpdateListener {
        void onFinish();
    }

}
