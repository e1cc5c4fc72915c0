package com.obratix.android.callbacklistener;

import android.os.Bundle;

/**
 * Result of an old-SDK call: onSuccess with the call's bundle, onFailed when the server refused,
 * onError for a malformed answer (2001) or no network (2002).
 */
public interface CallbackListener {
    void onSuccess(Bundle result);

    void onFailed(ObraTixError error);

    void onError(ObraTixError error);
}
