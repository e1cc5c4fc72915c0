/*
 * Logs in with an access key as a background task. The key is read from the shared result bundle
 * under "access_key" and passed to the login API. The bundle is returned with either code 1 and
 * the auth parcelable, or an error set through setError.
 */
package com.obratix.android.task;

import android.content.Context;
import android.os.Bundle;

import com.obratix.android.api.ObraTixAuth;
import com.obratix.android.api.ObraTixExceptionCode;
import com.obratix.android.callbacklistener.TaskCallBackListener;
import com.obratix.android.net.ActivateApi;
import com.obratix.android.utils.LogUtils;

import java.io.IOException;

import org.apache.http.HttpException;

public class AccessKeyLoginTask2 extends BaseSdkTask {

	public AccessKeyLoginTask2(Context context,
			TaskCallBackListener mListener, Bundle result) {
		super(context, mListener, result);
	}

	@Override
	public Bundle doInBackground(String... arg0) {

		String accessKey = result.getString("access_key");
		try {
			ObraTixAuth auth = ActivateApi.accessKeyLogin(context,
					accessKey);
			result.putInt("code", 1);
			result.putParcelable("auth", auth);
		} catch (ObraTixExceptionCode e) {
			LogUtils.printExceptionStackTrace(e);
			setError(e.mCode, e.getErrorMessage());
		} catch (HttpException e) {
			LogUtils.printExceptionStackTrace(e);
			setError(1, "");
		} catch (IOException e) {
			LogUtils.printExceptionStackTrace(e);
			setError(1, "");
		}
		return result;
	}
}
