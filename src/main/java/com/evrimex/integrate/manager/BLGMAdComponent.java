/*
 * Routes ad requests (init, banner, interstitial and video) to an adapter obtained from
 * ComponentFactory, or writes a log line when no adapter exists. The one shared instance holds the
 * adapter, so init() must run before the other methods can reach it. Until then every show call
 * only logs, and the init callback is reported as successful at once.
 */
package com.evrimex.integrate.manager;

import android.app.Activity;
import android.util.Log;
import android.widget.Toast;

import com.evrimex.integrate.ComponentFactory;
import com.evrimex.integrate.adapter.BLGMAdAdapter;
import com.evrimex.integrate.callback.BlgmAdInitCallback;
import com.evrimex.integrate.callback.BlgmBannerAdCallback;
import com.evrimex.integrate.callback.BlgmInsertAdCallback;
import com.evrimex.integrate.callback.BlgmVideoAdCallback;

/**
 * 广告管理器
 * 
 */
public class BLGMAdComponent {

    /**
     * 广告适配器
     */
    private BLGMAdAdapter adComponent;


    private BLGMAdComponent() {

    }

    private static BLGMAdComponent instance;

    public static BLGMAdComponent getInstance() {
        if (instance == null) {
            // The second null check inside the class lock stops a thread that waited on the lock
            // from building another instance.
            synchronized (BLGMAdComponent.class) {
                if (instance == null) {
                    instance = new BLGMAdComponent();
                }
            }
        }
        return instance;
    }


    public void init() {
        // Asks the factory for component code 2 and casts the result, so an object of another type
        // would throw ClassCastException here.
        adComponent = (BLGMAdAdapter) ComponentFactory.getInstance().initComponent(2);
    }

    public void init(Activity ctx, BlgmAdInitCallback callback) {
        // The adapter is null if init() has not run or if the factory returned null, and both
        // cases take the logging path.
        if (adComponent != null) {
            adComponent.init(ctx, callback);
        } else {
            Log.i("BLGM_SDK", "广告插件初始化调用成功，待打渠道包~");
            // Without an adapter the caller still gets onSuccess, so its start-up flow continues;
            // callback must be non-null here.
            callback.onSuccess();
        }
    }

    public void showBannerAd(Activity ctx, BlgmBannerAdCallback callback) {
        if (adComponent != null) {
            adComponent.showBannerAd(ctx, callback);
        } else {
            Log.i("BLGM_SDK", "请求banner广告成功，待打渠道包~");
        }
    }


    public void showInsertAd(Activity ctx, BlgmInsertAdCallback callback) {
        if (adComponent != null) {
            adComponent.showInsertAd(ctx, callback);
        } else {
            Log.i("BLGM_SDK", "请求插屏广告成功，待打渠道包~");
        }
    }

    /**
     * 视频广告
     *
     * @param ctx      activity
     * @param callback 回调
     */
    public void showVideoAd(final Activity ctx, BlgmVideoAdCallback callback) {
        if (adComponent != null) {
            adComponent.showVideoAd(ctx, callback);
        } else {
            Log.i("BLGM_SDK", "请求视频广告成功，待打渠道包~");
        }
    }

    /**
     * 视频广告
     *
     * @param ctx      activity
     * @param callback 回调
     * @param type     透传给渠道广告适配器的参数
     */
    public void showVideoAd(final Activity ctx, int type, BlgmVideoAdCallback callback) {
        if (adComponent != null) {
            // type is passed on unchanged; the fallback path ignores it.
            adComponent.showVideoAd(ctx, type, callback);
        } else {
            Log.i("BLGM_SDK", "请求视频广告成功，待打渠道包~");
        }
    }


    private void showToast(final Activity ctx, final String msg) {
        ctx.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(ctx, msg, Toast.LENGTH_SHORT).show();
            }
        });
    }

}
