/*
 * Downloads an update APK on an `IntentService` worker thread. The URL travels in the intent
 * extra, and results go to the static `mHandler` set by the Handler overload of `startService`.
 * Without a handler, `onHandleIntent` returns at once. The caller's handler receives 1001 with the
 * size in MiB, then percent values, then 1000 whose `obj` is the saved path, or "" on failure.
 */
package com.evrimex.integrate.update;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.evrimex.integrate.util.LogUtil;

public class UpdateApkIntentService extends IntentService {

    interface UpdateApkListener {
        void onFinish(String filePath);
        void onProgress(int downloadProgress);
    }

    /**
     * Static so that `startService` can hand a listener to the instance the system creates later.
     */
    private static UpdateApkListener mUpdateApkListener;
    /**
     * Static for the same reason, and cleared in `onDestroy`, so each new download needs the
     * Handler overload again.
     */
    private static Handler mHandler;
    private static final String KEY = "downloadUrl";

    public static void startService(Context context, String url) {
        Intent intent = new Intent(context, UpdateApkIntentService.class);
        Bundle bundle = new Bundle();
        bundle.putString(KEY, url);
        intent.putExtras(bundle);
        context.startService(intent);
    }

    public static void startService(Context context, String url, UpdateApkListener listener) {
        Intent intent = new Intent(context, UpdateApkIntentService.class);
        Bundle bundle = new Bundle();
        bundle.putString(KEY, url);
        intent.putExtras(bundle);
        mUpdateApkListener = listener;
        context.startService(intent);
    }

    public static void startService(Context context, String url, Handler handler) {
        Intent intent = new Intent(context, UpdateApkIntentService.class);
        Bundle bundle = new Bundle();
        bundle.putString(KEY, url);
        intent.putExtras(bundle);
        mHandler = handler;
        context.startService(intent);
    }

    public UpdateApkIntentService() {
        super("BlgmUpdateIntentService");
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public void onDestroy() {
        // Dropping the handler when the service ends means it is not kept past the service's
        // lifetime.
        mHandler = null;
        super.onDestroy();
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        if (mHandler == null) {
            LogUtil.e("mUpdateApkListener is null");
            return;
        }
        String downloadUrl = intent.getStringExtra(KEY);
        if (TextUtils.isEmpty(downloadUrl)) {
            LogUtil.e("downloadUrl is empty");
            return;
        }
        HttpDownloader httpDownloader = new HttpDownloader();
        String fileName = "BlgmDownload";
        String temp = "temp.apk";
        // The file always lands at `<external cache>/BlgmDownload/temp.apk`, so each download
        // replaces the previous one.
        String path = httpDownloader.downloadFiles(downloadUrl, fileName, temp, mHandler);
        Message message = new Message();
        // Carries the saved path, or "" when the download failed, which the receiving handler uses
        // to tell the two apart.
        message.obj = new String(path);
        message.what = 1000;
        mHandler.sendMessage(message);

    }
}
