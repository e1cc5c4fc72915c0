/*
 * Logs in with an access key on a background thread. It reads accessKey and an optional
 * captchModel from the task's bundle, then writes either code 1 with the auth object or an error
 * through setError.
 */
package com.obratix.android.task;

import android.content.Context;
import android.os.Bundle;

import com.obratix.android.api.ObraTixAuth;
import com.obratix.android.api.ObraTixExceptionCode;
import com.obratix.android.callbacklistener.TaskCallBackListener;
import com.obratix.android.net.ActivateApi;
import com.obratix.android.model.CaptchModel;

public class AccessKeyLoginTask extends BaseSdkTask {

	public AccessKeyLoginTask(Context context, TaskCallBackListener listener,
			Bundle result) {
		super(context, listener, result);
	}

	@Override
	public Bundle doInBackground(String... arg0) {

		String accessKey = result.getString("accessKey");
		// getSerializable returns null when the key is absent, and the cast keeps that null, so a
		// login without a captcha model passes null on.
		CaptchModel captchModel = (CaptchModel) result.getSerializable("captchModel");
		try {
			ObraTixAuth auth = ActivateApi
					.loginByAccessKey(context, accessKey, captchModel);
			result.putInt("code", 1);
			result.putParcelable("auth", auth);
		} catch (ObraTixExceptionCode e) {
			String msg = e.getErrorMessage();
			setError(e.mCode, msg);
		}
		return result;
	}
}
