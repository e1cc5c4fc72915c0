package com.obratix.android;

/**
 * The texts of the old SDK's own error codes.
 */
public class ErrorMessages {

    public static String getMessage(int code) {
        switch (code) {
            case 2001:
                return "服务器返回数据异常";
            case 2002:
                return "网络未连接，请先连接到互联网";
            case 8001:
                return "请先上报区服信息";
            default:
                return "未知错误";
        }
    }
}
