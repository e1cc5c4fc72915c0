/*
 * Installs process-wide hooks that let plugin components run inside the host. init stores the
 * application context and plugin manager in static fields. It then replaces LayoutInflater's
 * constructor cache on API 23 and below, swaps ActivityThread's Instrumentation and main handler
 * callback for a HookInstrumentation, and puts a dynamic proxy in place of the IActivityManager
 * held by the system singleton. The hooks read the static pluginManager and hostContext, so those
 * must be set first, which init does. A failed hook tries to put the original objects back before
 * throwing HookException, while readAppCpuAbiInfo separately works out the app's CPU ABI on a
 * worker thread and reports failures to the recorder.
 */
package com.base.bgcplugin.framework;

import android.app.ActivityManager;
import android.app.ActivityManagerNative;
import android.app.ActivityThread;
import android.app.IActivityManager;
import android.app.Instrumentation;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.os.Build;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Singleton;
import android.view.LayoutInflater;

import com.base.autopathbase.ChangeQuickRedirect;
import com.base.bgcplugin.exception.HookException;
import com.base.bgcplugin.exception.InitializationException;
import com.base.bgcplugin.exception.LoadException;
import com.base.bgcplugin.framework.compatibility.InflaterSysCacheConstructorMap;
import com.base.bgcplugin.utils.Reflector;
import com.calvalio.cobbler.patch.PatchProxy;
import com.calvalio.cobbler.patch.PatchProxyResult;

import java.io.File;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;
import java.util.zip.ZipFile;

import unnamed.ActivityManagerProxy;
import unnamed.ApkPlugin;
import unnamed.BgcLogger;
import unnamed.ExceptionRecorder;
import unnamed.InterpretSupport;
import unnamed.IoUtils;
import unnamed.ThreadUtils;

public class PluginFramework {

    private static final String LOG_TAG = "BgcPlugin";

    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * The Instrumentation that ActivityThread held before replacement, set by hookInstrumentation
     * on success or read lazily by getHostInstrumentation.
     */
    public static Instrumentation hostInstrumentation;
    public static Instrumentation pluginInstrumentation;
    public static Context hostContext;
    public static InstalledPluginManager pluginManager;

    /**
     * Stays "armeabi" until readAppCpuAbiInfo finds another value. It is atomic because that
     * method writes it from a worker thread.
     */
    public static AtomicReference<String> appCpuAbi = new AtomicReference<>("armeabi");

    public static void hookSomethingUseless() {

    }

    /**
     * Synchronized on the class, so two callers cannot install hooks at once. A HookException from
     * hookInstrumentation stops init before the activity manager is hooked, while layout inflater
     * failures are only recorded.
     */
    public static synchronized void init(Context context, InstalledPluginManager manager, ExceptionRecorder recorder) throws HookException {
        if (PatchProxy.proxy(new Object[]{context, manager, recorder}, null, changeQuickRedirect, true, 226, new Class[]{Context.class, InstalledPluginManager.class, ExceptionRecorder.class}, Void.TYPE).isSupported) {
            return;
        }
        // Stores the application context rather than the one passed in, and hookSystemServices
        // later takes its class loader for the proxy, so this assignment must come before that
        // hook.
        hostContext = context.getApplicationContext();
        pluginManager = manager;

        // hook LayoutInflater for compatibility (API 23 and below)
        hookLayoutInflater(recorder);

        // hook Instrumentation to start plugin-activities
        // hook also Handler(ActivityThread) to let system call plugin-activities
        hookInstrumentation();

        hookSomethingUseless();

        // hook AMS to handle the activity calls
        hookSystemServices();
    }

    /**
     * Returns at once because the lookup runs on the worker executor, so appCpuAbi may still hold
     * its default when read shortly after this call.
     */
    public static void readAppCpuAbiInfo(final Context context, final ExceptionRecorder recorder) {
        if (PatchProxy.proxy(new Object[]{context, recorder}, null, changeQuickRedirect, true, 227, new Class[]{Context.class, ExceptionRecorder.class}, Void.TYPE).isSupported) {
            return;
        }
        ThreadUtils.getWorkerExecutor().execute(new Runnable() {
            public static ChangeQuickRedirect changeQuickRedirect;


            @Override
            public void run() {
                String appCpuAbi;
                ZipFile zipFile = null;
                if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 237, new Class[0], Void.TYPE).isSupported) {
                    return;
                }
                try {
                    ApplicationInfo appInfo = context.getApplicationInfo();
                    // primaryCpuAbi is a hidden ApplicationInfo field read by reflection. When it
                    // is non-empty it is used directly and the APK is not opened.
                    appCpuAbi = (String) Reflector.with(appInfo)
                            .field("primaryCpuAbi")
                            .get();
                    if (!TextUtils.isEmpty(appCpuAbi)) {
                        PluginFramework.appCpuAbi.set(appCpuAbi);
                        BgcLogger.d(LOG_TAG, "read cpu abi from appInfo : %s", appCpuAbi);
                        return;
                    } else {
                        // Fallback that opens the installed APK and looks for a marker library
                        // under lib/<abi>/. For example, with SUPPORTED_ABIS listing arm64-v8a
                        // then armeabi-v7a and only lib/armeabi-v7a/libcheck-only.so present, the
                        // loop picks armeabi-v7a.
                        zipFile = new ZipFile(appInfo.sourceDir);
                        // When InterpretSupport reports support, each ABI the device lists is
                        // tried in its preference order. Otherwise only Build.CPU_ABI is checked,
                        // and the local appCpuAbi is assigned inside that condition.
                        if (InterpretSupport.isSupported()) {
                            for (String abi : Build.SUPPORTED_ABIS) {
                                if (zipFile.getEntry(String.format("lib/%s/libcheck-only.so", abi)) != null) {
                                    PluginFramework.appCpuAbi.set(abi);
                                    BgcLogger.d(LOG_TAG, "read cpu abi from supported_abis : %s", abi);
                                    return;
                                }
                            }

                        } else if (zipFile.getEntry(String.format("lib/%s/libcheck-only.so", appCpuAbi = Build.CPU_ABI)) != null) {
                            PluginFramework.appCpuAbi.set(appCpuAbi);
                            BgcLogger.d(LOG_TAG, "read cpu abi from cpu_abi : %s", appCpuAbi);
                            return;
                        }

                    }


                    // Reached when no source yields an ABI, so the static appCpuAbi keeps its
                    // earlier value.
                    BgcLogger.e(LOG_TAG, "not found abi from all way");
                    throw new HookException("last dance");
                } catch (Throwable th) {
                    Throwable th2 = th;
                    // The HookException thrown above is recorded as it is. Any other failure, such
                    // as a reflection error or an unreadable APK, is wrapped, so the recorder
                    // always receives a HookException.
                    if (!(th2 instanceof HookException)) {
                        th2 = new HookException("derive package abi failed", th2);
                    }
                    recorder.record(th2);
                } finally {
                    // Runs on every path, including the early returns, so the zip opened in the
                    // fallback is closed. zipFile is still null when primaryCpuAbi was used.
                    IoUtils.closeQuietly(zipFile);
                }
            }
        });
    }

    public static void hookLayoutInflater(ExceptionRecorder recorder) {
        if (PatchProxy.proxy(new Object[]{recorder}, null, changeQuickRedirect, true, 234, new Class[]{ExceptionRecorder.class}, Void.TYPE).isSupported) {
            return;
        }
        // Only API 23 and below get the replacement constructor map. Failures are logged and
        // recorded but not thrown, so init goes on to the next hook.
        if (Build.VERSION.SDK_INT <= 23) {
            try {
                Reflector.on(LayoutInflater.class)
                        .field("sConstructorMap")
                        .set(null, new InflaterSysCacheConstructorMap());
            } catch (Exception e) {
                BgcLogger.log(LOG_TAG, e);
                recorder.record(new HookException("hook layoutInflater", e));
            }
        }
    }

    public static void hookInstrumentation()
            throws HookException {

        if (PatchProxy.proxy(new Object[]{}, null, changeQuickRedirect, true, 231, new Class[]{}, Void.TYPE).isSupported) {
            return;
        }
        // This local shadows the static hostInstrumentation, and the static field is set only
        // after the hook succeeds.
        Instrumentation hostInstrumentation = null;
        Object originCallback = null;
        Throwable th;
        try {
            ActivityThread currentActivityThread = ActivityThread.currentActivityThread();
            hostInstrumentation=currentActivityThread.getInstrumentation();
            // The new instrumentation wraps the host one. It is written into ActivityThread first,
            // then the main handler's mCallback is pointed at it after the old callback is saved,
            // so both launch calls and handler messages reach it.
            HookInstrumentation pluginInstrumentation = createInstrumentation(hostInstrumentation);
            Reflector.with(currentActivityThread)
                    .field("mInstrumentation")
                    .set(pluginInstrumentation);
            Reflector callbackField = Reflector.with((Handler) Reflector.with(currentActivityThread)
                    .method("getHandler", new Class[0])
                    .call(new Object[0]))
                    .field("mCallback");
            originCallback = callbackField.get();
            // The previous callback, which may be null, is handed over before the field is
            // overwritten, so it is not lost.
            pluginInstrumentation.setOriginCallback((Handler.Callback) originCallback);
            callbackField.set(pluginInstrumentation);
            // The static fields are published only after both replacements succeed.
            PluginFramework.pluginInstrumentation=pluginInstrumentation;
            PluginFramework.hostInstrumentation = hostInstrumentation;
            BgcLogger.log(LOG_TAG, "hookInstrumentationAndHandler succeed : " + pluginInstrumentation);
        } catch (Throwable th3) {
            th = th3;
            BgcLogger.log(LOG_TAG, th);
            // Rolls back with whatever was captured. hostInstrumentation is null if the failure
            // came before it was read, and in that case nothing is restored.
            resetInstrumentation(hostInstrumentation, originCallback);
            throw new HookException("hook instrumentation", th);
        }
    }

    /**
     * Puts back the given instrumentation and handler callback. Each step is skipped when its
     * value is null or already in place, and any error is swallowed, so the caller's HookException
     * is what surfaces.
     */
    public static void resetInstrumentation(Instrumentation instrumentation, Object obj) {
        if (PatchProxy.proxy(new Object[]{instrumentation, obj}, null, changeQuickRedirect, true, 232, new Class[]{Instrumentation.class, Object.class}, Void.TYPE).isSupported) {
            return;
        }
        if (instrumentation == null) {
            return;
        }
        try {
            ActivityThread currentActivityThread = ActivityThread.currentActivityThread();
            if (currentActivityThread.getInstrumentation() == instrumentation) {
                return;
            }
            Reflector.with(currentActivityThread).field("mInstrumentation").set(instrumentation);
            // With no saved callback, only the instrumentation is restored.
            if (obj == null) {
                return;
            }

            Reflector callbackField = Reflector.with((Handler) Reflector.with(currentActivityThread)
                    .method("getHandler", new Class[0])
                    .call(new Object[0])).field("mCallback");

            if (obj == callbackField.get()) {
                return;
            }

            callbackField.set(obj);
        } catch (Throwable e) {
        }
    }

    /**
     * Picks the singleton by API level: ActivityManager.IActivityManagerSingleton from API 26 on,
     * ActivityManagerNative.gDefault before that.
     */
    public static void hookSystemServices() throws HookException {
        if (PatchProxy.proxy(new Object[]{}, null, changeQuickRedirect, true, 228, new Class[]{}, Void.TYPE).isSupported) {
            return;
        }
        Singleton iActivityManagerSingleton = null;
        IActivityManager oldIActivityManager = null;
        IActivityManager iActivityManager = null;
        try {
            if (Build.VERSION.SDK_INT >= 26) {
                Class<?> activityManagerClass = ActivityManager.class;
                iActivityManagerSingleton = (Singleton) Reflector.on(activityManagerClass)
                        .field("IActivityManagerSingleton")
                        .get();
            } else {
                Class<?> activityManagerNativeClass = ActivityManagerNative.class;
                iActivityManagerSingleton = (Singleton) Reflector.on(activityManagerNativeClass)
                        .field("gDefault")
                        .get();
            }
            // The current service object is wrapped by ActivityManagerProxy, which is used as the
            // InvocationHandler of a java.lang.reflect.Proxy implementing IActivityManager and
            // created with the host application's class loader.
            oldIActivityManager = (IActivityManager) iActivityManagerSingleton.get();
            ActivityManagerProxy activityManagerProxy = createActivityManagerProxy(oldIActivityManager, pluginManager);
            iActivityManager = (IActivityManager) Proxy.newProxyInstance(hostContext.getClassLoader(),
                    new Class[]{IActivityManager.class}, activityManagerProxy);
            // Writes the proxy into the singleton's mInstance, then reads it back. The plugin
            // manager receives the proxy only if the read-back returns the same object; otherwise
            // the method returns without an error or a log line.
            Reflector.with(iActivityManagerSingleton)
                    .field("mInstance")
                    .set(iActivityManager);
            if (iActivityManagerSingleton.get() == iActivityManager) {
                pluginManager.setActivityManager(iActivityManager);
                BgcLogger.log(LOG_TAG, "hookSystemServices succeed : " + iActivityManager);
            }

        } catch (Exception th2) {
            BgcLogger.log(LOG_TAG, th2);
            // Passes only the locals set before the failure, so when the proxy was never built the
            // reset does nothing.
            resetSystemServices(iActivityManagerSingleton,oldIActivityManager,iActivityManager);
            throw new HookException("hook SystemServices", th2);
        }
    }

    public static void resetSystemServices(Singleton<IActivityManager> iActivityManagerSingleton,
                                            IActivityManager iActivityManagerO,IActivityManager iActivityManagerN) {
        if (PatchProxy.proxy(new Object[]{iActivityManagerSingleton, iActivityManagerO,iActivityManagerN}, null, changeQuickRedirect, true, 229, new Class[]{Singleton.class,IActivityManager.class,IActivityManager.class}, Void.TYPE).isSupported) {
            return;
        }
        // All three objects must be known. A failure before the proxy existed leaves nothing to
        // undo.
        if (iActivityManagerSingleton == null || iActivityManagerO == null ||iActivityManagerN == null) {
            return;
        }
        IActivityManager currentActivityManager = iActivityManagerSingleton.get();
        // Restores the original only while the singleton still holds this proxy, so a different
        // object placed there later is left alone.
        if (currentActivityManager != iActivityManagerO && currentActivityManager == iActivityManagerN) {
            try {
                Reflector.with(iActivityManagerSingleton)
                        .field("mInstance")
                        .set(iActivityManagerO);
            } catch (Exception th) {
                BgcLogger.log(LOG_TAG, th);
            }
        }
    }

    /**
     * Builds the hook around the given instrumentation using the static pluginManager, so init
     * must have set it.
     */
    public static HookInstrumentation createInstrumentation(Instrumentation instrumentation) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{instrumentation}, null, changeQuickRedirect, true, 233, new Class[]{Instrumentation.class}, HookInstrumentation.class);
        if (result.isSupported) {
            return (HookInstrumentation) result.result;
        }
        return new HookInstrumentation(pluginManager, instrumentation);
    }

    public static ActivityManagerProxy createActivityManagerProxy(IActivityManager iActivityManager, InstalledPluginManager installedPluginManager)
            throws Exception {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{iActivityManager, installedPluginManager}, null, changeQuickRedirect, true, 230, new Class[]{IActivityManager.class, InstalledPluginManager.class}, ActivityManagerProxy.class);
        if (result.isSupported) {
            return (ActivityManagerProxy) result.result;
        }
        return new ActivityManagerProxy(iActivityManager, installedPluginManager);
    }

    /**
     * The lazy read is reached only when hookInstrumentation has not stored a value, and its
     * result is cached in the static field. LoadException is thrown when ActivityThread yields
     * none.
     */
    public static Instrumentation getHostInstrumentation()
            throws LoadException {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{}, null, changeQuickRedirect, true, 235, new Class[]{}, Instrumentation.class);
        if (result.isSupported) {
            return (Instrumentation) result.result;
        }
        if (hostInstrumentation == null) {
            try {
                hostInstrumentation = ActivityThread.currentActivityThread().getInstrumentation();
            } catch (Throwable th) {
                th.printStackTrace();
            }

            if (hostInstrumentation == null) {
                throw new LoadException("can't get host instrumentation...");

            }

        }

        return hostInstrumentation;
    }

    public static InstalledPluginManager getPluginManager() {
        return pluginManager;
    }

    /**
     * Returns null when file is not a directory. Otherwise it returns one ApkPlugin for each entry
     * whose name ends in the case-sensitive suffix .apk, in listFiles order, without searching
     * subdirectories. An entry whose construction throws InitializationException has its stack
     * trace printed and is skipped.
     */
    public static List<ApkPlugin> resolveDebugPlugins(File file) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{file}, null, changeQuickRedirect, true, 236, new Class[]{File.class}, List.class);
        if (result.isSupported) {
            return (List) result.result;
        }
        if (!file.isDirectory()) {
            return null;
        }
        List<ApkPlugin> plugins = new ArrayList<>(8);
        for (File f : file.listFiles()) {
            if (f.getName()
                    .endsWith(".apk")) {
                try {
                    plugins.add(new ApkPlugin(pluginManager, f));
                } catch (InitializationException e) {
                    e.printStackTrace();
                }
            }
        }
        return plugins;
    }
}
