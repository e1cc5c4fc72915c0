package com.obratix.android.buvid;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Runs a task on the main thread (kind 0) or on a background thread (any other kind).
 */
public class TaskRunner {
    public static final int MAIN = 0;
    public static final ExecutorService background = Executors.newSingleThreadExecutor();

    public static void execute(int kind, Runnable task) {
        if (kind == MAIN) {
            new Handler(Looper.getMainLooper()).post(task);
        } else {
            background.execute(task);
        }
    }
}
