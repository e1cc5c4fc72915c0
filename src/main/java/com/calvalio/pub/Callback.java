package com.calvalio.pub;

/**
 * What a GscSdkManager call answers the facade: the result as JSON text on success, the error model's JSON on
 * failure.
 */
public interface Callback {
    void onSuccess(String json);

    void onFailed(String json);
}
