/*
 * Loads the region list from the server in the background. Success sets code 1 with no payload,
 * and failure records the server message after a fixed failure prefix.
 */
package com.obratix.android.task;

import android.content.Context;
import android.os.Bundle;

import com.obratix.android.api.ObraTixExceptionCode;
import com.obratix.android.callbacklistener.TaskCallBackListener;
import com.obratix.android.net.ActivateApi;

public class RegionLoadTask extends BaseSdkTask {

	public RegionLoadTask(Context context, TaskCallBackListener listener,
			Bundle result) {
		super(context, listener, result);
	}

	@Override
	public Bundle doInBackground(String... params) {
		try {
			ActivateApi.loadRegions(context);
			result.putInt("code", 1);
		} catch (ObraTixExceptionCode e) {
			setError(e.mCode, "获取地区失败:"+e.getErrorMessage());
		}
		return result;
	}
}
