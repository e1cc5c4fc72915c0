/*
 * Declares the ad operations an adapter provides: an init step plus video, insert and banner
 * display, each taking the Activity and a callback for results. The second showVideoAd overload
 * adds an int screenStyle. BLGMAdAdapter is the implementation shown and leaves every method
 * empty.
 */
package com.evrimex.integrate.api;

import android.app.Activity;

import com.evrimex.integrate.callback.BlgmAdInitCallback;
import com.evrimex.integrate.callback.BlgmBannerAdCallback;
import com.evrimex.integrate.callback.BlgmInsertAdCallback;
import com.evrimex.integrate.callback.BlgmVideoAdCallback;

public interface IAd {

    /***
     * 初始化广告SDK
     */
    void init(Activity activity, BlgmAdInitCallback callback);

    /***
     * 显示视频广告
     */
    void showVideoAd(Activity activity, BlgmVideoAdCallback callback);

    /***
     * 显示视频广告
     */
    void showVideoAd(Activity activity, int screenStyle, BlgmVideoAdCallback callback);

    /***
     * 显示插屏广告
     */
    void showInsertAd(Activity activity, BlgmInsertAdCallback callback);

    /***
     * 显示banner广告
     */
    void showBannerAd(Activity activity, BlgmBannerAdCallback callback);
}
