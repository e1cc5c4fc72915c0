package com.calvalio.base.mvp;

/**
 * A presenter's outcome: onSuccess or onFailure (the text to show and its code), then onComplete.
 * RequestCallback, PresenterCallback, BaseCallback and HttpCallback are this same callback under
 * the names other presenters give it.
 */
public interface ResultCallback<T> {
    void onSuccess(T result);

    void onFailure(String message, int code);

    void onComplete();
}
