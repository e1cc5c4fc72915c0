/*
 * Checks an access key with the server in the background. Success only sets code 1, with no
 * payload, and a server error becomes code 0 with e_code and message.
 */
package com.obratix.android.task;

import android.content.Context;
import android.os.Bundle;

import com.obratix.android.api.ObraTixExceptionCode;
import com.obratix.android.callbacklistener.TaskCallBackListener;
import com.obratix.android.net.ActivateApi;

public class AccessKeyVerifyTask extends BaseSdkTask {

	public AccessKeyVerifyTask(Context context, TaskCallBackListener listener,
			Bundle result) {
		super(context, listener, result);
	}
	@Override
	public Bundle doInBackground(String... params) {
		try {
			String accessToken = result.getString("access_key");
			ActivateApi.verifyAccessKey(context, accessToken);
			result.putInt("code", 1);
		} catch (ObraTixExceptionCode e) {
			setError(e.mCode, e.getErrorMessage());
		}
		return result;
	}
}
