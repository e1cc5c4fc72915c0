/*
 * Redeems the coupon on the bundle's auth object for that auth's mid. It reports success as code 1
 * or the server error through setError.
 */
package com.obratix.android.task;

import android.content.Context;
import android.os.Bundle;

import com.obratix.android.api.ObraTixAuth;
import com.obratix.android.api.ObraTixExceptionCode;
import com.obratix.android.callbacklistener.TaskCallBackListener;
import com.obratix.android.net.ActivateApi;
import com.obratix.android.utils.LogUtils;

public class AuthCouponTask extends BaseSdkTask {

	public AuthCouponTask(Context context, TaskCallBackListener listener,
			Bundle result) {
		super(context, listener, result);
	}

	@Override
	public Bundle doInBackground(String... params) {
		ObraTixAuth auth = result.getParcelable("auth");
		// Without auth no code is written, so onPostExecute reads the default 0 and calls onFailed
		// with no e_code or message.
		if(auth==null){
			return result;
		}
		try {
			
			ActivateApi.useCoupon(context, auth.mMid, auth.mCoupon.getCouponId());
			
			result.putInt("code", 1);
			
		} catch (ObraTixExceptionCode e) {
			LogUtils.printExceptionStackTrace(e);
			setError(e.mCode, ""+e.getErrorMessage());
		}
		return result;
	}
}
