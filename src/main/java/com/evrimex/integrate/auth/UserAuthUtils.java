/*
 * Screen-orientation and configuration checks used by the anti-addiction dialog and its flow.
 */
package com.evrimex.integrate.auth;

import android.app.Activity;
import android.content.res.Configuration;

import com.evrimex.integrate.ComponentFactory;
import com.evrimex.integrate.bean.SDKConfigData;

public class UserAuthUtils {

	/**
	 * 是否是横屏
	 */
	public static boolean isScreenLandscape(Activity activity) {
		return activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
	}
	
	/**
	 * 判断防沉迷是否开启
	 * @return true close; false open
	 */
	public static boolean isClose(Activity activity) {
		// Boolean.parseBoolean returns true only for "true" in any case. A missing or other
		// "authClose" value therefore means the feature is on.
		SDKConfigData configData = ComponentFactory.getInstance().getSDKConfigData(activity);
		String close = configData.getValue("authClose");
		return Boolean.parseBoolean(close);
	}
}
