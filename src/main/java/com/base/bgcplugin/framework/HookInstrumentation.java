package com.base.bgcplugin.framework;

import android.app.Activity;
import android.app.Instrumentation;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;

import com.base.bgcplugin.utils.Reflector;

import unnamed.BgcLogger;

/**
 * Stands in the host's ActivityThread for its Instrumentation and for its handler's callback.
 * An activity start aimed at a plugin leaves for one of the host's stub activities (the real
 * target marked in the intent); when the system makes the stub, the plugin's activity is made
 * instead, from the plugin's class loader, and given the plugin's context and theme. Everything
 * else goes to the host's Instrumentation and callback.
 */
public class HookInstrumentation extends Instrumentation implements Handler.Callback {

    private static final String TAG = "BgcPlugin";

    public final InstalledPluginManager pluginManager;
    public final Instrumentation origin;
    public Handler.Callback originCallback;

    public HookInstrumentation(InstalledPluginManager pluginManager, Instrumentation origin) {
        this.pluginManager = pluginManager;
        this.origin = origin;
    }

    public void setOriginCallback(Handler.Callback callback) {
        originCallback = callback;
    }

    public ActivityResult execStartActivity(Context who, IBinder contextThread, IBinder token, Activity target,
                                            Intent intent, int requestCode, Bundle options) {
        pluginManager.transformIntent(intent);
        pluginManager.markIntentIfNeeded(intent);
        return origin.execStartActivity(who, contextThread, token, target, intent, requestCode, options);
    }

    @Override
    public Activity newActivity(ClassLoader cl, String className, Intent intent)
            throws InstantiationException, IllegalAccessException, ClassNotFoundException {
        LoadedPlugin plugin = intent != null && intent.getBooleanExtra("isPlugin", false) ? pluginManager.getLoadedPlugin(intent) : null;
        if (plugin == null) {
            return origin.newActivity(cl, className, intent);
        }
        String target = intent.getStringExtra("target.activity");
        BgcLogger.d(TAG, "newActivity %s for stub %s", target, className);
        intent.setExtrasClassLoader(plugin.getClassLoader());
        return origin.newActivity(plugin.getClassLoader(), target, intent);
    }

    @Override
    public void callActivityOnCreate(Activity activity, Bundle icicle) {
        injectIfPlugin(activity);
        origin.callActivityOnCreate(activity, icicle);
    }

    /**
     * A plugin activity reads its resources, assets and class loader through the plugin's
     * context, and wears the theme its manifest gives it.
     */
    private void injectIfPlugin(Activity activity) {
        Intent intent = activity.getIntent();
        LoadedPlugin plugin = intent != null && intent.getBooleanExtra("isPlugin", false) ? pluginManager.getLoadedPlugin(intent) : null;
        if (plugin == null) {
            return;
        }
        try {
            Reflector.with(activity).field("mBase").set(new PluginContext(plugin, activity.getBaseContext()));
            Reflector.with(activity).field("mApplication").set(plugin.getApplication());
            ActivityInfo info = plugin.getActivityInfo(new ComponentName(plugin.getPackageName(), intent.getStringExtra("target.activity")));
            if (info != null) {
                if (info.theme != 0) {
                    activity.setTheme(info.theme);
                }
                activity.setRequestedOrientation(info.screenOrientation);
            }
        } catch (Exception e) {
            BgcLogger.log(TAG, e);
        }
    }

    @Override
    public boolean handleMessage(Message msg) {
        return originCallback != null && originCallback.handleMessage(msg);
    }
}
