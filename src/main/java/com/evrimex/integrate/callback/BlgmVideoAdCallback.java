package com.evrimex.integrate.callback;

/**
 * 激励视频广告回调，由广告适配器使用
 */
public interface BlgmVideoAdCallback {
}
