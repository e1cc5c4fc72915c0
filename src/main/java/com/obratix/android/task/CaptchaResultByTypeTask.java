/*
 * Fetches the captcha result model for a given type in the background and stores it under
 * captchResult, or records the server error.
 */
package com.obratix.android.task;

import android.content.Context;
import android.os.Bundle;

import com.obratix.android.api.ObraTixExceptionCode;
import com.obratix.android.callbacklistener.TaskCallBackListener;
import com.obratix.android.net.ActivateApi;
import com.obratix.android.model.CaptchResultModel;

public class CaptchaResultByTypeTask extends BaseSdkTask {

	public CaptchaResultByTypeTask(Context context, TaskCallBackListener listener,
			Bundle result) {
		super(context, listener, result);
	}
	@Override
	public Bundle doInBackground(String... params) {
		try {
			// A missing type key reads as 0, because Bundle.getInt defaults to 0.
			int type = result.getInt("type");
			CaptchResultModel captchResult = ActivateApi.getCaptchaResultByType(context,type);
			result.putInt("code", 1);
			result.putParcelable("captchResult", captchResult);
		} catch (ObraTixExceptionCode e) {
			String msg = e.getErrorMessage();
			setError(e.mCode, msg);
		}
		return result;
	}
}
