/*
 * Turns a millisecond timestamp string into a Chinese relative-time label by comparing it with the
 * current time from GSCBaseConfig.agreementMode(). It falls back to a fixed label on any error,
 * such as a null or non-numeric string.
 */
package com.calvalio.base.utils;

import com.base.autopathbase.ChangeQuickRedirect;
import com.calvalio.base.GSCBaseConfig;
import com.calvalio.cobbler.patch.PatchProxy;
import com.calvalio.cobbler.patch.PatchProxyResult;

public class TimeFormatUtils {
	// Hot-patch redirect, set by the patch framework.
	public static ChangeQuickRedirect changeQuickRedirect;

	public static String formatRelativeTime(String timestamp) {
		PatchProxyResult proxy = PatchProxy.proxy(new Object[]{timestamp}, null, changeQuickRedirect, true, 4055, new Class[]{String.class}, String.class);
		if (proxy.isSupported) {
			return (String) proxy.result;
		}
		try {
			// Example: a difference of 7,500,000 ms is 7,500 s, then 125 minutes, then 2 hours,
			// giving "2小时前". A future timestamp gives negative seconds and "刚刚".
			long seconds = (GSCBaseConfig.agreementMode().getCurrentTime() - Long.parseLong(timestamp)) / 1000;
			if (seconds < 60) {
				return "刚刚";
			}
			long minutes = seconds / 60;
			if (minutes < 60) {
				return minutes + "分钟前";
			}
			long hours = minutes / 60;
			if (hours < 24) {
				return hours + "小时前";
			}
			return (hours / 24) + "天前";
		} catch (Throwable ignored) {
			return "历史记录";
		}
	}
}
