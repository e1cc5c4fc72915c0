package com.obratix.android.api;

import android.os.SystemClock;

import com.obratix.android.utils.LogUtils;

/**
 * Logs the cached account in again in the background after a login fell back on the cache: a few
 * tries, until the server answers.
 */
public abstract class BaseLoginThread extends Thread {
    public volatile boolean running = true;
    public long intervalMillis = 30000L;

    public abstract void relogin() throws Exception;

    public void stopRunning() {
        running = false;
    }

    @Override
    public void run() {
        for (int i = 0; i < 5 && running; i++) {
            SystemClock.sleep(intervalMillis);
            if (!running) {
                return;
            }
            try {
                relogin();
                return;
            } catch (ObraTixExceptionCode e) {
                // the server answered: no further tries
                LogUtils.printExceptionStackTrace(e);
                return;
            } catch (Exception e) {
                LogUtils.printExceptionStackTrace(e);
            }
        }
    }
}
