/*
 * Keeps the registry of loaded plugins, keyed by package name, and answers activity, service,
 * receiver and provider lookups by asking each plugin in turn. Intents are rewritten in two steps:
 * transformIntent maps an implicit or host-addressed intent onto a plugin activity, and
 * markIntentIfNeeded tags an intent aimed at a loaded plugin and points it at a host stub activity
 * chosen by stubActivityInfo. Running services and their counters live in two maps that are always
 * changed together under the mServices lock, while bound connections are tracked separately under
 * the mBoundServices lock. Each method first calls PatchProxy.proxy with changeQuickRedirect and
 * returns that call's result whenever it reports isSupported.
 */
package com.base.bgcplugin.framework;

import android.app.IActivityManager;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ProviderInfo;
import android.content.pm.ResolveInfo;
import android.content.res.Resources;
import android.os.IBinder;
import android.text.TextUtils;
import android.util.Log;

import com.base.autopathbase.ChangeQuickRedirect;
import com.base.bgcplugin.exception.FileDirCreateException;
import com.base.bgcplugin.exception.InitializationException;
import com.calvalio.cobbler.patch.PatchProxy;
import com.calvalio.cobbler.patch.PatchProxyResult;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

import unnamed.FileUtils;
import unnamed.IntentUtils;

public class InstalledPluginManager {

    /**
     * Static and never assigned in this class; every method passes it to PatchProxy.proxy before
     * running its own body.
     */
    public static ChangeQuickRedirect changeQuickRedirect;

    private final static String TAG = "BgcPlugin";

    public final Context mHostContext;

    /**
     * Used only by dispatchStubActivity, which asks it for a host stub class name based on the
     * target class, its launch mode and its theme.
     */
    public final StubActivityInfo stubActivityInfo = new StubActivityInfo();

    /**
     * 插件工作目录: 宿主下名为 "pp" 的目录
     */
    public final File pluginWorkDir;

    // key: PackageName, value: LoadedPlugin
    public final Map<String, LoadedPlugin> mLoadedPlugins = new ConcurrentHashMap<>();


    /**
     * Readers and writers lock on this map, and that same lock also guards mServiceCounters so the
     * two maps change together.
     */
    public final Map<ComponentName, Service> mServices = new HashMap<>();

    /**
     * Holds one counter per running Service. rememberService creates it at 0 and forgetService
     * drops it, so it has an entry exactly when mServices holds that Service.
     */
    public final Map<Service, AtomicInteger> mServiceCounters = new HashMap<>();

    /**
     * Maps a connection's binder to the intent it was bound with. It is guarded by its own
     * monitor, not by the mServices lock.
     */
    public final Map<IBinder, Intent> mBoundServices = new HashMap<>();
    //签名

    public final String signature;
    //宿主的包名

    public final String hostPackageName;

    /**
     * Stored and returned only, through setActivityManager and getActivityManager; nothing in this
     * class calls it.
     */
    public IActivityManager activityManager;

    /**
     * The "pp" directory must exist once the constructor returns; if it can't be ensured,
     * FileDirCreateException is thrown, so no manager ever exists without a work directory.
     */
    public InstalledPluginManager(Context hostContext, String signature) throws InitializationException {
        mHostContext = hostContext;
        this.signature = signature;
        hostPackageName = hostContext.getPackageName();
        pluginWorkDir = FileUtils.getDirectory(hostContext, "pp");
        if (!FileUtils.ensureDirectory(pluginWorkDir)) {
            throw new FileDirCreateException(pluginWorkDir);
        }
    }


    /**
     * 分发,分配底层的StubActivity
     */
    private void dispatchStubActivity(final Intent intent) {

        // When the proxy result reports isSupported, the method returns here and the stub mapping
        // below is skipped entirely.
        if (PatchProxy.proxy(new Object[]{intent}, this, changeQuickRedirect, false, 164, new Class[]{Intent.class}, Void.TYPE).isSupported) {
            return;
        }

        //最後得到的是我們宿主中的activity
        ComponentName component = intent.getComponent();
//        获取类名
        String targetClassName = intent.getComponent().getClassName();
//           获取 加载的插件（LoadedPlugin）实例
        LoadedPlugin loadedPlugin = getLoadedPlugin(intent);
        // Looks up the exact component in the plugin's own activity data; a component the plugin
        // does not declare ends the dispatch with a RuntimeException.
        ActivityInfo info = loadedPlugin.getActivityInfo(component);
        if (info == null) {
            throw new RuntimeException("can not find " + component);
        }

        // The launch mode and the theme are both passed to stub selection, so the stub chosen can
        // match how the plugin activity is declared.
        int launchModeFlag = info.launchMode;
        //获取插件apk的Resources
        Resources resources = loadedPlugin.getResources();
        // The theme is built from the plugin's Resources, not the host's, so the info.theme
        // resource id resolves against the plugin's own resource table.
        Resources.Theme theme = resources.newTheme();
        //将插件Activity定义的Theme应用到新建的Theme上
        theme.applyStyle(info.theme, true);

        //获取stubActivity类名
        String stubActivity = stubActivityInfo.getStubActivity(targetClassName, launchModeFlag, theme);
        Log.i(TAG, String.format("dispatchStubActivity,[%s -> %s]", targetClassName, stubActivity));
        // From here the component names the host stub class; the original target survives only in
        // the extras and categories that markIntentIfNeeded wrote before calling this method.
        intent.setClassName(mHostContext, stubActivity);
    }

    private boolean loadedPluginEmpty() {
        // Returns the proxy's boolean when supported; otherwise the result is true only when no
        // plugin is loaded.
        PatchProxyResult proxy = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 161, new Class[0], Boolean.TYPE);
        if (proxy.isSupported) {
            return ((Boolean) proxy.result).booleanValue();
        }
        return mLoadedPlugins.isEmpty();
    }

    private void resetIntentPackageName(Intent intent) {
        // A null intent, or one without an explicit component, is left unchanged.
        if (PatchProxy.proxy(new Object[]{intent}, this, changeQuickRedirect, false, 159, new Class[]{Intent.class}, Void.TYPE).isSupported || intent == null) {
            return;
        }
        ComponentName componentName = intent.getComponent();
        if (componentName == null) {
            return;
        }
        String originPackageName = componentName.getPackageName();
        // Only components of a loaded plugin are renamed, and the class name is kept. For example,
        // (com.example.p, com.example.p.A) becomes (host package, com.example.p.A), while a
        // package that isn't loaded stays as it is.
        if (!TextUtils.equals(originPackageName, this.hostPackageName) && this.mLoadedPlugins.get(originPackageName) != null) {
            intent.setComponent(new ComponentName(this.hostPackageName, componentName.getClassName()));
        }
    }

    public void addIServiceConnection(IBinder iBinder, Intent intent) {
        if (PatchProxy.proxy(new Object[]{iBinder, intent}, this, changeQuickRedirect, false, 169, new Class[]{IBinder.class, Intent.class}, Void.TYPE).isSupported) {
            return;
        }
        synchronized (this.mBoundServices) {
            // A second put for the same binder replaces the intent stored earlier.
            this.mBoundServices.put(iBinder, intent);
        }
    }

    public void addLoadedPlugin(LoadedPlugin loadedPlugin) {
        if (PatchProxy.proxy(new Object[]{loadedPlugin}, this, changeQuickRedirect, false, 165, new Class[]{LoadedPlugin.class}, Void.TYPE).isSupported) {
            return;
        }
        // Keyed by the plugin's package name, so adding a plugin with a package already present
        // replaces the older entry.
        this.mLoadedPlugins.put(loadedPlugin.getPackageName(), loadedPlugin);
    }

    public Service forgetService(ComponentName componentName) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{componentName}, this, changeQuickRedirect, false, 172, new Class[]{ComponentName.class}, Service.class);
        if (proxy.isSupported) {
            return (Service) proxy.result;
        }
        synchronized (this.mServices) {
            // Both removals happen under the same lock. For an unknown component, remove returns
            // null, the HashMap removal of a null key changes nothing, and null is returned.
            Service remove = this.mServices.remove(componentName);
            this.mServiceCounters.remove(remove);
            return remove;
        }
    }

    public IActivityManager getActivityManager() {
        return activityManager;
    }

    public Context getHostContext() {
        return this.mHostContext;
    }

    public LoadedPlugin getLoadedPlugin(String packageName) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{packageName}, this, changeQuickRedirect, false, 166, new Class[]{String.class}, LoadedPlugin.class);
        if (proxy.isSupported) {
            return (LoadedPlugin) proxy.result;
        }
        // Returns null when no plugin with that package is loaded.
        return this.mLoadedPlugins.get(packageName);
    }

    public File getPluginWorkDir() {
        return this.pluginWorkDir;
    }

    public Service getService(ComponentName componentName) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{componentName}, this, changeQuickRedirect, false, 174, new Class[]{ComponentName.class}, Service.class);
        // The map read happens under the mServices lock, so it never sees mServices and
        // mServiceCounters half updated.
        synchronized (this.mServices) {
            return proxy.isSupported ? (Service) proxy.result : this.mServices.get(componentName);
        }
    }

    public AtomicInteger getServiceCounter(Service service) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{service}, this, changeQuickRedirect, false, 175, new Class[]{Service.class}, AtomicInteger.class);
        synchronized (this.mServices) {
            // Returns null for a Service that was never passed to rememberService or has already
            // been forgotten.
            return proxy.isSupported ? (AtomicInteger) proxy.result : this.mServiceCounters.get(service);
        }
    }

    public String getSignature() {
        return this.signature;
    }

    public boolean isServiceAvailable(ComponentName componentName) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{componentName}, this, changeQuickRedirect, false, 173, new Class[]{ComponentName.class}, Boolean.TYPE);
        synchronized (this.mServices) {
            return proxy.isSupported ? ((Boolean) proxy.result).booleanValue() : this.mServices.containsKey(componentName);
        }
    }

    public void markIntentIfNeeded(Intent intent) {
        // Intents without an explicit component are returned untouched.
        if (PatchProxy.proxy(new Object[]{intent}, this, changeQuickRedirect, false, 163, new Class[]{Intent.class}, Void.TYPE).isSupported || intent.getComponent() == null) {
            return;
        }
        //包名
        String targetPackageName = intent.getComponent().getPackageName();
        //要跳转的类名
        String targetClassName = intent.getComponent().getClassName();
        //加载插件
        LoadedPlugin loadedPlugin = getLoadedPlugin(targetPackageName);
        //包名为宿主包名或者插件实例为空则返回
        if (targetPackageName.equals(this.mHostContext.getPackageName()) || loadedPlugin == null) {
            // Intents aimed at the host itself, or at a package with no loaded plugin, are left
            // unmarked.
            return;
        }
//        设置 插件的classLoader
        intent.setExtrasClassLoader(loadedPlugin.getClassLoader());
//        设置是插件的标记位
        intent.putExtra("isPlugin", true);
//        设置进Intent
        intent.putExtra("target.package", targetPackageName);
        intent.putExtra("target.activity", targetClassName);
//        添加进Category
        intent.addCategory("com.bgc:tp:" + targetPackageName);
        // Categories repeat the target. For example, package com.example.p and class
        // com.example.p.A add "com.bgc:tp:com.example.p", "com.bgc:tc:com.example.p.A" and
        // "com.bgc:pkg:com.example.p".
        intent.addCategory("com.bgc:tc:" + targetClassName);
        intent.addCategory("com.bgc:pkg:" + targetPackageName);
//            分发预埋StubActivity
        dispatchStubActivity(intent);
    }

    public List<ResolveInfo> queryBroadcastReceivers(Intent intent, int i) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{intent, new Integer(i)}, this, changeQuickRedirect, false, 178, new Class[]{Intent.class, Integer.TYPE}, List.class);
        if (proxy.isSupported) {
            return (List) proxy.result;
        }
        //拥有该名称的ResolveInfo的列表
        ArrayList arrayList = new ArrayList();
        //遍历所有LoadedPlugin
        for (LoadedPlugin loadedPlugin : this.mLoadedPlugins.values()) {
            //拥有该名称的ResolveInfo的列表
            List<ResolveInfo> queryBroadcastReceivers = loadedPlugin.queryBroadcastReceivers(intent, i);
            if (queryBroadcastReceivers != null && queryBroadcastReceivers.size() > 0) {
                //合并重组
                arrayList.addAll(queryBroadcastReceivers);
            }
        }
        //返回
        return arrayList;
    }

    public List<ResolveInfo> queryIntentActivities(Intent intent) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{intent}, this, changeQuickRedirect, false, 176, new Class[]{Intent.class}, List.class);
        if (proxy.isSupported) {
            return (List) proxy.result;
        }
        ArrayList arrayList = new ArrayList();
        //遍历插件侧的所有注册的Activity信息
        for (LoadedPlugin loadedPlugin : this.mLoadedPlugins.values()) {
            // Despite its name, this variable holds the activity matches returned by the plugin.
            List<ResolveInfo> queryIntentServices = loadedPlugin.queryIntentActivities(intent);
            if (queryIntentServices != null && queryIntentServices.size() > 0) {
                //将前面获取到的值, 添加到列表中供外部使用
                arrayList.addAll(queryIntentServices);
            }
        }
        return arrayList;
    }

    public List<ResolveInfo> queryIntentServices(Intent intent, int i) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{intent, new Integer(i)}, this, changeQuickRedirect, false, 177, new Class[]{Intent.class, Integer.TYPE}, List.class);
        if (proxy.isSupported) {
            return (List) proxy.result;
        }
        ArrayList arrayList = new ArrayList();
        //遍历插件侧的所有注册的服务信息
        for (LoadedPlugin loadedPlugin : this.mLoadedPlugins.values()) {
            List<ResolveInfo> queryIntentServices = loadedPlugin.queryIntentServices(intent, i);
            // Null or empty plugin results are skipped, so the list holds only real matches.
            if (queryIntentServices != null && queryIntentServices.size() > 0) {
                //将前面获取到的值, 添加到列表中供外部使用
                arrayList.addAll(queryIntentServices);
            }
        }
        return arrayList;
    }

    public void rememberService(ComponentName componentName, Service service) {
        if (PatchProxy.proxy(new Object[]{componentName, service}, this, changeQuickRedirect, false, 171, new Class[]{ComponentName.class, Service.class}, Void.TYPE).isSupported) {
            return;
        }
        synchronized (this.mServices) {
            this.mServices.put(componentName, service);
            this.mServiceCounters.put(service, new AtomicInteger(0));
        }
    }

    public Intent removeIServiceConnection(IBinder iBinder) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{iBinder}, this, changeQuickRedirect, false, 170, new Class[]{IBinder.class}, Intent.class);
        if (proxy.isSupported) {
            return (Intent) proxy.result;
        }
        synchronized (this.mBoundServices) {
            return this.mBoundServices.remove(iBinder);
        }
    }

    public void removeLoadedPlugin(String packageName) {
        if (PatchProxy.proxy(new Object[]{packageName}, this, changeQuickRedirect, false, 180, new Class[]{String.class}, Void.TYPE).isSupported) {
            return;
        }
        this.mLoadedPlugins.remove(packageName);
    }

    public ResolveInfo resolveActivity(Intent intent) {

        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{intent}, this, changeQuickRedirect, false, 160, new Class[]{Intent.class}, ResolveInfo.class);
        if (proxy.isSupported) {
            return (ResolveInfo) proxy.result;
        }
        boolean isLoadedPluginEmpty = loadedPluginEmpty();
        //isLoadedPluginEmpty 为true
        if (isLoadedPluginEmpty) {
            return null;
        }
        //当加载的插件实例字典不为空时

        for (LoadedPlugin plugin : mLoadedPlugins.values()) {
            // The first plugin returning a non-null match wins, with the flags fixed at 0.
            // ConcurrentHashMap iteration order is not insertion order, so when filters overlap
            // the winner does not follow load order.
            ResolveInfo info = plugin.resolveActivity(intent, 0);

            if (info != null) {

                return info;
            }
        }
        return null;
    }

    public ProviderInfo resolveContentProvider(String authority, int flags) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{authority, new Integer(flags)}, this,
                changeQuickRedirect, false, 179, new Class[]{String.class, Integer.TYPE}, ProviderInfo.class);
        if (proxy.isSupported) {
            return (ProviderInfo) proxy.result;
        }
        // Same first-match search as resolveActivity, but without the empty check; the result is
        // null when no plugin declares the authority.
        for (LoadedPlugin plugin : this.mLoadedPlugins.values()) {
            ProviderInfo resolveContentProvider = plugin.resolveContentProvider(authority, flags);
            if (resolveContentProvider != null) {
                return resolveContentProvider;
            }
        }
        return null;
    }

    public ResolveInfo resolveService(Intent intent) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{intent}, this, changeQuickRedirect, false, 162, new Class[]{Intent.class}, ResolveInfo.class);
        if (proxy.isSupported) {
            return (ResolveInfo) proxy.result;
        }
        boolean loadedPluginEmpty = loadedPluginEmpty();
        if (loadedPluginEmpty) {
            return null;
        }
        for (LoadedPlugin loadedPlugin : this.mLoadedPlugins.values()) {
            // Flags are fixed at 0 here too, and the first non-null plugin match is returned.
            ResolveInfo resolveService = loadedPlugin.resolveService(intent, 0);
            if (resolveService != null) {
                return resolveService;
            }
        }
        return null;
    }

    public void setActivityManager(IActivityManager iActivityManager) {
        this.activityManager = iActivityManager;
    }

    /**
     * 解析intent的包名，重新覆盖设置ComponentName的两个参数，包名和类名
     *
     * @param intent
     */
    public void transformIntent(Intent intent) {
        if (PatchProxy.proxy(new Object[]{intent}, this, changeQuickRedirect, false, 158, new Class[]{Intent.class}, Void.TYPE).isSupported) {
            return;
        }
        // Renaming first matters: an intent aimed at a loaded plugin is moved to the host package,
        // so it falls into the branch below, which can set the component to whatever package and
        // class resolveActivity reports.
        resetIntentPackageName(intent);
        ComponentName component = intent.getComponent();

        // Only implicit intents and host-addressed ones are resolved; components of packages that
        // aren't loaded plugins stay as they are.
        if (component == null || component.getPackageName().equals(this.hostPackageName)) {

            //对resolveActivity方法的调用
            ResolveInfo resolveInfo = resolveActivity(intent);
            // The component changes only when a plugin match carries activityInfo; otherwise the
            // intent keeps its current component.
            if (resolveInfo != null && resolveInfo.activityInfo != null) {
                intent.setComponent(new ComponentName(resolveInfo.activityInfo.packageName, resolveInfo.activityInfo.name));
            }
        }
    }

    /**
     * 根据 ComponentName 的包名获取 LoadedPlugin
     */
    public LoadedPlugin getLoadedPlugin(ComponentName component) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{component}, this, changeQuickRedirect,
                false, 167, new Class[]{ComponentName.class}, LoadedPlugin.class);
        if (proxy.isSupported) {
            return (LoadedPlugin) proxy.result;
        }

        // A null component gives null rather than a map lookup.
        if (component == null) {

            return null;
        }
        //借助于 packageName 获取 加载的插件LoadedPlugin实例
        LoadedPlugin loadedPlugin = getLoadedPlugin(component.getPackageName());

        return loadedPlugin;
    }


    public LoadedPlugin getLoadedPlugin(Intent intent) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{intent}, this, changeQuickRedirect,
                false, 168, new Class[]{Intent.class}, LoadedPlugin.class);
        if (proxy.isSupported) {
            return (LoadedPlugin) proxy.result;
        }
        //采用注册该intent的插件的loadedPlugin
        String packageName = IntentUtils.getPackageName(intent);
        LoadedPlugin loadedPlugin = getLoadedPlugin(packageName);
        return loadedPlugin;
    }

}
