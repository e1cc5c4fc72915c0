/*
 * Error code and message pair handed to callbacks; toString joins them with a colon, e.g. code
 * 2002 gives "2002:" plus its text.
 */
package com.obratix.android.callbacklistener;

public class ObraTixError {
    public int errorCode;
    public String errorMessage;

    public ObraTixError(int errorCode, String errorMessage) {
        this.errorCode = errorCode;
        this.errorMessage = errorMessage;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    @Override
    public String toString() {
        return errorCode + ":" + errorMessage;
    }
}
