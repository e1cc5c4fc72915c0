/*
 * Base for the SDK's background tasks. Each subclass fills the shared result bundle in
 * doInBackground, and the base routes that bundle by its code entry to the listener, calling
 * onStart before the work and onFinish after it. Subclasses mark failure with setError or
 * setErrorWithJson, which set code 0 plus e_code and message. Success is marked by code 1.
 */
package com.obratix.android.task;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;

import com.obratix.android.callbacklistener.TaskCallBackListener;
import com.obratix.android.utils.MessageUtils;

public abstract class BaseSdkTask extends AsyncTask<String, String, Bundle> {
    public Bundle result;
    public TaskCallBackListener listener;
    public Context context;

    public BaseSdkTask(Context context, TaskCallBackListener listener,
                       Bundle result) {
        super();
        this.context = context;
        this.listener = listener;
        this.result = result;
    }

    @Override
    public void onPostExecute(Bundle result) {
        // Bundle.getInt returns 0 for a missing key, so a task that never writes code is treated
        // as failed. Any value other than 0 or 1 skips both callbacks but still reaches onFinish.
        int res = result.getInt("code");
        switch (res) {
            case 0:// error
                if (listener != null)
                    listener.onFailed(result);
                break;
            case 1:
                if (listener != null)
                    listener.onSuccess(result);
                break;
        }
        if (listener != null)
            listener.onFinish();
    }

    @Override
    public void onProgressUpdate(String... values) {

        if (values == null) {
            return;
        }
        // Only the first progress value is shown.
        MessageUtils.showProgress(context, values[0]);
    }

    public void startTask(String... params) {
        // From API 11 on, plain execute runs tasks one at a time, so the thread-pool executor is
        // chosen to let tasks run in parallel. executeTask applies the same choice to any
        // AsyncTask.
        if (Build.VERSION.SDK_INT >= 11) {
            executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, params);
        } else {
            execute(params);
        }
    }

    @Override
    public void onPreExecute() {

        if (listener != null)
            listener.onStart();
    }

    /*
     * 0:error,1:success
     */
    public void setError(int probCode, String msg) {
        result.putInt("code", 0);
        result.putInt("e_code", probCode);
        result.putString("message", msg);

    }

    public void setErrorWithJson(int probCode, String msg, String jsonStr) {
        result.putInt("code", 0);
        result.putInt("e_code", probCode);
        result.putString("message", msg);
        result.putString("jsonStr", jsonStr);

    }

    public static <T> void executeTask(AsyncTask task, T... paramsArr) {

        if (Build.VERSION.SDK_INT >= 11) {
            task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, paramsArr);
        } else {
            task.execute(paramsArr);
        }
    }
}
