package com.evrimex.integrate.callback;

/**
 * 横幅广告回调，由广告适配器使用
 */
public interface BlgmBannerAdCallback {
}
