/*
 * Callback for a task's lifecycle: start, success or failure with a Bundle, finish.
 */
package com.obratix.android.callbacklistener;

import android.os.Bundle;

public interface TaskCallBackListener {
    void onStart();

    void onSuccess(Bundle result);

    void onFailed(Bundle result);

    void onFinish();
}
