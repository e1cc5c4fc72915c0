package com.evrimex.integrate.callback;

/**
 * 插屏广告回调，由广告适配器使用
 */
public interface BlgmInsertAdCallback {
}
