package com.http.lib.exception;

import com.google.gson.JsonParseException;

import org.json.JSONException;

import java.io.IOException;
import java.net.SocketTimeoutException;

/**
 * A failed request: an HTTP status, or one of the codes below for a failure before any answer.
 */
public class HttpException extends Exception {
    public static final int UNKNOWN = -1;
    public static final int NETWORK = -2;
    public static final int TIMEOUT = -3;
    public static final int PARSE = -11;

    private final int errorCode;

    public HttpException(int errorCode, String message) {
        super(message);
        this.errorCode = errorCode;
    }

    public int getErrorCode() {
        return errorCode;
    }

    /** Sorts any failure into one of the codes, with the text the user sees for it. */
    public static HttpException handleException(Throwable e) {
        if (e instanceof HttpException) {
            return (HttpException) e;
        }
        if (e instanceof SocketTimeoutException) {
            return new HttpException(TIMEOUT, "网络连接超时，请重试");
        }
        if (e instanceof IOException) {
            return new HttpException(NETWORK, "网络连接失败，请检查网络");
        }
        if (e instanceof JsonParseException || e instanceof JSONException) {
            return new HttpException(PARSE, "网络异常，请重试");
        }
        return new HttpException(UNKNOWN, "未知错误");
    }
}
