package com.evrimex.integrate.callback;

/**
 * 数据提交回调，由渠道适配器使用
 */
public interface GameSubmitDataCallBack {
}
