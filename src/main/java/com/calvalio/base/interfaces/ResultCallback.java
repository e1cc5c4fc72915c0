package com.calvalio.base.interfaces;

/**
 * A step's result as JSON text ("" when there is none).
 */
public interface ResultCallback {
    void onSuccess(String data);
}
