/*
 * Runs one free-url request on its own thread: while the initialized flag is false it loads config
 * and sets the flag, then builds the parameters, stores appKey, and sends the request with a
 * FreeUrlCallback bound to this task.
 */
package com.calvalio.free.interfaces;

import com.calvalio.base.interfaces.ResultCallback;
import com.calvalio.base.model.UpDataModel;

import java.util.Map;

public final class FreeUrlTask implements Runnable {
    public final String sourceUrl;
    public final String gameId;
    public final String appKey;
    public final ResultCallback callback;

    public FreeUrlTask(String sourceUrl, String gameId, String appKey, ResultCallback callback) {
        this.sourceUrl = sourceUrl;
        this.gameId = gameId;
        this.appKey = appKey;
        this.callback = callback;
    }

    @Override
    public void run() {
        if (!FreeHelper.isInitialized()) {
            FreeHelper.initConfig();
            FreeHelper.setInitialized(true);
        }
        Map params = FreeHelper.getParams(sourceUrl, gameId);
        // appKey goes into a static field of UpDataModel before the request is sent.
        UpDataModel.appKey = appKey;
        new FreeUrlFetcher().requestFreeUrl(params, new FreeUrlCallback(this));
    }
}
