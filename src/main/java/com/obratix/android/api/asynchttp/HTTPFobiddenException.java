package com.obratix.android.api.asynchttp;

import org.apache.http.HttpException;

/**
 * The server answered 403: this device is not activated.
 */
public class HTTPFobiddenException extends HttpException {
    public HTTPFobiddenException(String message) {
        super(message);
    }
}
