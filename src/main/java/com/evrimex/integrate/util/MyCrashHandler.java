/*
 * Singleton that, once init runs, becomes the process-wide default uncaught-exception handler
 * while keeping the one it replaced. On a crash it logs the thread name and stack trace, sends the
 * trace through LogUtil.reportLog, and then passes the exception on to the earlier handler.
 */
package com.evrimex.integrate.util;

import android.content.Context;
import android.util.Log;

/**
 * 未捕获异常：记录日志并上报，再交给原来的处理器
 */
public class MyCrashHandler implements Thread.UncaughtExceptionHandler {

    private static MyCrashHandler instance;

    private Thread.UncaughtExceptionHandler defaultHandler;

    public static MyCrashHandler getInstance() {
        if (instance == null) {
            instance = new MyCrashHandler();
        }
        return instance;
    }

    private MyCrashHandler() {
    }

    public void init(Context context) {
        defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
        // The previous handler must be read before this call, or the chain would point at this
        // instance.
        Thread.setDefaultUncaughtExceptionHandler(this);
    }

    @Override
    public void uncaughtException(Thread thread, Throwable throwable) {
        Log.e("BLGM_SDK", "crash in " + thread.getName(), throwable);
        LogUtil.reportLog("crash: " + Log.getStackTraceString(throwable));
        // With no earlier handler, the crash is only logged and reported here.
        if (defaultHandler != null) {
            defaultHandler.uncaughtException(thread, throwable);
        }
    }
}
