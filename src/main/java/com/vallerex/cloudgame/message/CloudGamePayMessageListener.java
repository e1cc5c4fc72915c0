package com.vallerex.cloudgame.message;

/**
 * @Despriction: 云游戏支付消息回调监听器
 */
public interface CloudGamePayMessageListener {

    /**
     * 初始化消息回调（rsa_key 回复，或 init 超时）
     *
     * @param code    返回码，0为成功
     * @param message 返回信息
     * @param rsaKey  解密后的会话密钥
     */
    void messageInit(int code, String message, String rsaKey);

    /**
     * 拉起支付消息回调（pay 回复，或 5 秒超时）
     *
     * @param code    返回码，0为成功
     * @param message 返回信息
     * @param data    云端返回的支付数据
     */
    void messagePayStart(int code, String message, String data);

    /**
     * 支付结束消息回调（pay_finish 回复，或 5 分钟超时）
     *
     * @param code    返回码，0为成功
     * @param message 返回信息
     * @param payType 支付方式
     */
    void messagePayFinish(int code, String message, String payType);

    /**
     * 其他消息反馈
     *
     * @param code    返回码，0为成功，其他为异常情况
     * @param message 返回信息
     */
    void report(int code, String message);
}
