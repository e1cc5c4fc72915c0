package com.obratix.android.callbacklistener;

import android.app.Activity;
import android.os.Bundle;

/**
 * TaskCallBackListener with empty start and finish, for callers that only want the result.
 */
public abstract class SimpleTaskCallBackListener implements TaskCallBackListener {
    public Activity activity;

    public SimpleTaskCallBackListener(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onStart() {
    }

    @Override
    public void onSuccess(Bundle result) {
    }

    @Override
    public void onFailed(Bundle result) {
    }

    @Override
    public void onFinish() {
    }
}
