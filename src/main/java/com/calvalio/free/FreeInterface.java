/*
 * Exposes the free-url service: init does nothing, and getFree passes its arguments to FreeHelper,
 * which answers through the callback from a new thread.
 */
package com.calvalio.free;

import android.content.Context;

import com.calvalio.base.interfaces.ResultCallback;
import com.calvalio.base.service.IFreeService;
import com.calvalio.free.interfaces.FreeHelper;

public class FreeInterface implements IFreeService {
    @Override
    public void init(Context context) {

    }

    @Override
    public void getFree(String sourceUrl, String gameId, String appKey, ResultCallback resultCallback) {
        FreeHelper.fetchFreeUrl(sourceUrl,gameId,appKey,resultCallback);
    }

}
