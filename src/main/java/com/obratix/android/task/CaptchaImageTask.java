/*
 * Fetches a captcha image in the background using the ctoken entry. It stores the Bitmap under
 * bitmap, or logs the error and records it through setError.
 */
package com.obratix.android.task;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;

import com.obratix.android.api.ObraTixExceptionCode;
import com.obratix.android.callbacklistener.TaskCallBackListener;
import com.obratix.android.net.ActivateApi;
import com.obratix.android.utils.LogUtils;

public class CaptchaImageTask extends BaseSdkTask {

	public CaptchaImageTask(Context context, TaskCallBackListener listener,
			Bundle result) {
		super(context, listener, result);
	}
	@Override
	public Bundle doInBackground(String... params) {
		// The value stored under ctoken is what getCaptchaImage receives as its token argument.
		String access_token = result.getString("ctoken");
		try {
			Bitmap bmp = ActivateApi.getCaptchaImage(context, access_token);
			result.putInt("code", 1);
			result.putParcelable("bitmap", bmp);
		} catch (ObraTixExceptionCode e) {
			LogUtils.printExceptionStackTrace(e);
			setError(e.mCode, e.getErrorMessage());
		}
		return result;
	}
}
