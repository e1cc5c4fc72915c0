/*
 * Runs on its own thread and calls ActivateApi.activate until a call completes without a checked
 * exception, at most five times. It sleeps intervalMillis (one minute by default) before every
 * attempt, including the first.
 */
package com.obratix.android.api;

import android.content.Context;
import android.os.SystemClock;

import com.obratix.android.net.ActivateApi;
import com.obratix.android.utils.LogUtils;

import java.io.IOException;

import org.apache.http.HttpException;

public class RetryTask extends Thread {
    public Context context;
    public long intervalMillis = 60000L;

    public RetryTask(Context context) {
        this.context = context;
    }

    @Override
    public void run() {
        for (int i = 0; i < 5; i++) {
            try {
                SystemClock.sleep(this.intervalMillis);
                ActivateApi.activate(this.context);
                // Stops after the first call that does not throw. After five failures the thread
                // simply ends.
                break;
            } catch (ObraTixExceptionCode | HttpException | IOException e) {
                LogUtils.printExceptionStackTrace(e);
            }
        }
    }
}
