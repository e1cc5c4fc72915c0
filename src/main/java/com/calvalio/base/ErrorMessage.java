package com.calvalio.base;

import android.text.TextUtils;

import com.http.lib.exception.HttpException;

/**
 * The text a failure shows: the server's own message where it sent one, else its message, else a
 * general one with the code.
 */
public class ErrorMessage {
    public static final String DEFAULT = "网络异常，请重试";

    public static String fromCodes(String serverMessage, String message, String code) {
        if (!TextUtils.isEmpty(serverMessage)) {
            return serverMessage;
        }
        if (!TextUtils.isEmpty(message)) {
            return message;
        }
        return TextUtils.isEmpty(code) ? DEFAULT : DEFAULT + "(" + code + ")";
    }

    public static String fromException(HttpException e) {
        return fromCodes("", e == null ? "" : e.getMessage(), e == null ? "" : String.valueOf(e.getErrorCode()));
    }
}
