package com.vallerex.cloudgame.message;

/**
 * @Despriction: 云游戏消息回调监听器
 */
public interface CloudGameMessageListener {

    /**
     * 初始化联运环境消息回调
     *
     * @param code    返回码，0为成功
     * @param message 返回信息
     */
    void sdkInit(int code, String message);

    /**
     * 登录成功消息回调
     *
     * @param code                 返回码，0为成功
     * @param message              消息
     * @param userId               bilibili_gamecenter_yyx_access_key
     * @param buvid                buvid
     * @param bilibiliGamecenterId bilibili_gamecenter_yyx_enable_pay 是否为 "1"
     */
    void messageInitLogin(int code, String message, String userId, String buvid, boolean bilibiliGamecenterId);

    /**
     * 其他消息反馈
     *
     * @param code    返回码，0为成功，其他为异常情况
     * @param message 返回信息
     */
    void report(int code, String message);
}
