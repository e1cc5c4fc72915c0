/*
 * An Application subclass that loads an optional proxy IApplicationListener, whose class name is
 * read from the meta-data key PROXY_NAME, and forwards lifecycle events to it. Android calls
 * attachBaseContext before onCreate, so the proxy exists by the time onProxyCreate runs. onCreate
 * first registers the application with SDKBLGM, records -1, and sets up lifecycle callbacks and
 * the crash handler, and only then notifies the proxy.
 */
package com.evrimex.integrate.util;

import android.content.Context;
import android.content.res.Configuration;

import com.evrimex.integrate.api.IApplicationListener;
import com.evrimex.integrate.api.SDKBLGM;
import com.evrimex.integrate.manager.InterfaceRecordManager;
import com.evrimex.integrate.plugin.PluginApplication;

/**
 * SDK application
 */
public class BLGMApplication extends PluginApplication {

    private static final String PROXY_NAME = "BLGM_APPLICATION_PROXY_NAME";

	private IApplicationListener listener;

	@Override
	public void onCreate() {

		super.onCreate();
		
		
		SDKBLGM.getInstance().setApplication(this);

		InterfaceRecordManager.addRecord(-1);

		LifecycleCallbacks.init(this);
		
		MyCrashHandler.getInstance().init(this);
		
		if (listener != null) {
			listener.onProxyCreate();
		}
	}

	@Override
	public void attachBaseContext(Context base) {
		super.attachBaseContext(base);
		// Runs after super so that the base context is attached, which the meta-data lookup needs.
		listener = initProxyApplication();
		if (listener != null) {
			listener.onProxyAttachBaseContext(base);
		}

	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		if (listener != null) {
			listener.onProxyConfigurationChanged(newConfig);
		}
	}

	@Override
	public void onTerminate() {
		super.onTerminate();
	}

	/**
	 * 初始化代理类
	 */
	private IApplicationListener initProxyApplication() {
        // A missing key makes Class.forName fail. That failure, a missing class or one that does
        // not implement IApplicationListener all end in the catch, and the method returns null.
        String property = DeviceUtil.getMetaData(this,PROXY_NAME);
		IApplicationListener listener = null;
		try {
			Class clzProxyApplication = Class.forName(property);
			listener = (IApplicationListener) clzProxyApplication.newInstance();
		} catch (Exception e) {
			// The exception is printed and swallowed, and with a null listener every forwarding
			// call is skipped.
			System.out.println("↓↓↓↓↓↓接入SDK期间出现此异常为正常现象↓↓↓↓↓↓");
			e.printStackTrace();
			System.out.println("↑↑↑↑↑↑接入SDK期间出现此异常为正常现象↑↑↑↑↑↑");
		}
		return listener;
	}
}
