/*
 * Parses one plugin file into a package, builds the plugin's Resources and its class loader, and
 * answers the framework's lookups about the plugin's components. All loading happens in the
 * constructor, in a fixed order: the manifest is parsed first, its ApplicationInfo is then pointed
 * at the plugin file and its "libs" directory, the asset manager and resources are built from that
 * info, and the class loader comes last so that it can use the native library path. The plugin's
 * Application is made later, on the first call to getApplication. The query and resolve methods
 * match an intent against the parsed components, either by class name or by intent filter.
 */
package com.base.bgcplugin.framework;

import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageParser;
import android.content.pm.ProviderInfo;
import android.content.pm.ResolveInfo;
import android.content.res.AssetManager;
import android.content.res.Resources;

import com.base.bgcplugin.exception.LoadException;
import com.base.bgcplugin.framework.res.PluginAssetManager;
import com.base.bgcplugin.framework.res.ResourceCreator;
import com.base.bgcplugin.utils.FakePackageParseCallbackImp;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import dalvik.system.DexClassLoader;
import unnamed.PluginInfo;

/**
 * An installed plugin in memory: its parsed package (components and their intent filters), its
 * resources built over the host's, and the class loader of its dex. The work directory is the one
 * the installer made: the plugin file, "opt" for the optimized dex, "libs" for native libraries.
 */
public class LoadedPlugin {

    public final InstalledPluginManager mPluginManager;
    public final String mLocation;
    public final PackageParser.Package mPackage;
    public final Resources mResources;
    public final ClassLoader mClassLoader;
    public Application mApplication;

    /**
     * Any failure while parsing, building resources or making the class loader is thrown to the
     * caller, and then no LoadedPlugin exists.
     */
    public LoadedPlugin(InstalledPluginManager pluginManager, PluginInfo pluginInfo) throws Exception {
        mPluginManager = pluginManager;
        Context host = pluginManager.getHostContext();
        // The parent directory of this file is the plugin's work directory, and the "libs" and
        // "opt" paths below are resolved inside it.
        File file = pluginInfo.getOptimizedFile();
        mLocation = file.getAbsolutePath();
        PackageParser parser = new PackageParser();
        parser.setCallback(new FakePackageParseCallbackImp(host.getPackageManager()));
        mPackage = parser.parsePackage(file, PackageParser.PARSE_MUST_BE_APK);
        ApplicationInfo info = mPackage.applicationInfo;
        // The parsed package keeps the application's meta-data apart from its ApplicationInfo, so
        // it is copied here so that code reading the info also sees the manifest's meta-data.
        info.metaData = mPackage.mAppMetaData;
        // Both source paths must name the plugin file, because asset and resource loading from
        // this ApplicationInfo reads that path.
        info.sourceDir = info.publicSourceDir = mLocation;
        File libs = new File(file.getParentFile(), "libs");
        // This is set before the class loader is built, because the DexClassLoader below takes the
        // same field as its native library search path.
        info.nativeLibraryDir = libs.getAbsolutePath();
        AssetManager assets = PluginAssetManager.createAssetManager(host, info, mLocation);
        mResources = ResourceCreator.createResource(host, assets);
        // The parent is the host's class loader, so with the standard parent-first delegation a
        // class that the host can already load is taken from the host, and only the remaining
        // classes come from the plugin's dex.
        mClassLoader = new DexClassLoader(mLocation, new File(file.getParentFile(), "opt").getAbsolutePath(),
                info.nativeLibraryDir, host.getClassLoader());
    }

    public String getPackageName() {
        return mPackage.packageName;
    }

    public InstalledPluginManager getPluginManager() {
        return mPluginManager;
    }

    public Resources getResources() {
        return mResources;
    }

    public AssetManager getAssets() {
        return mResources.getAssets();
    }

    public ClassLoader getClassLoader() {
        return mClassLoader;
    }

    public String getCodePath() {
        return mLocation;
    }

    public String getPackageResourcePath() {
        return mLocation;
    }

    /**
     * A theme of the plugin's resources with the style its manifest gives the application.
     */
    public Resources.Theme getTheme() {
        Resources.Theme theme = mResources.newTheme();
        int style = mPackage.applicationInfo.theme;
        // When the manifest gives the application no theme, the field is 0, and the device default
        // theme is applied in its place so the plugin's windows still get a full theme.
        theme.applyStyle(style != 0 ? style : android.R.style.Theme_DeviceDefault, false);
        return theme;
    }

    /**
     * The plugin's Application, made and started on first use (a plain one when its manifest
     * names none).
     */
    public synchronized Application getApplication() {
        // The method is synchronized, so concurrent first callers wait for a single Application to
        // be made rather than each making one.
        if (mApplication == null) {
            String name = mPackage.applicationInfo.className;
            try {
                // The Application is made by the host's Instrumentation, but its class comes from
                // the plugin's class loader and it is given a PluginContext, so it sees the
                // plugin's resources.
                mApplication = PluginFramework.getHostInstrumentation().newApplication(mClassLoader,
                        name != null ? name : Application.class.getName(), new PluginContext(this));
                // onCreate runs before the Application is returned, so no caller ever receives one
                // that has not been started.
                PluginFramework.getHostInstrumentation().callApplicationOnCreate(mApplication);
            } catch (Exception e) {
                // getApplication declares no checked exception, so the LoadException is carried
                // inside a RuntimeException.
                throw new RuntimeException(new LoadException("can't make the application of " + getPackageName(), e));
            }
        }
        return mApplication;
    }

    public ActivityInfo getActivityInfo(ComponentName component) {
        // Only the class name is compared, so a ComponentName whose package is the host's still
        // finds the plugin's activity; the result is null when no activity has that name.
        for (PackageParser.Activity activity : mPackage.activities) {
            if (activity.className.equals(component.getClassName())) {
                return activity.info;
            }
        }
        return null;
    }

    public List<ResolveInfo> queryIntentActivities(Intent intent) {
        return query(intent, mPackage.activities);
    }

    public List<ResolveInfo> queryBroadcastReceivers(Intent intent, int flags) {
        return query(intent, mPackage.receivers);
    }

    public List<ResolveInfo> queryIntentServices(Intent intent, int flags) {
        return query(intent, mPackage.services);
    }

    public ResolveInfo resolveActivity(Intent intent, int flags) {
        // The first match in the manifest's order of activities wins; null when none matches.
        List<ResolveInfo> found = queryIntentActivities(intent);
        return found.isEmpty() ? null : found.get(0);
    }

    public ResolveInfo resolveService(Intent intent, int flags) {
        List<ResolveInfo> found = queryIntentServices(intent, flags);
        return found.isEmpty() ? null : found.get(0);
    }

    public ProviderInfo resolveContentProvider(String authority, int flags) {
        for (PackageParser.Provider provider : mPackage.providers) {
            // One provider can declare several authorities separated by ';'. For example
            // "a.one;a.two" is found for "a.two", but not for the partial name "a.tw".
            if (provider.info.authority != null && Arrays.asList(provider.info.authority.split(";")).contains(authority)) {
                return provider.info;
            }
        }
        return null;
    }

    /**
     * The components an intent reaches: by class name when it names one (its package may already
     * be the host's), else by their intent filters.
     */
    private List<ResolveInfo> query(Intent intent, List<? extends PackageParser.Component<?>> components) {
        // The list is empty when nothing matches. Services fill serviceInfo; every other component
        // (activities and receivers, which the parser models as activities) fills activityInfo.
        List<ResolveInfo> found = new ArrayList<>();
        ComponentName target = intent.getComponent();
        for (PackageParser.Component<?> component : components) {
            // An explicit intent never checks intent filters. For example, a component of
            // host.pkg/com.x.Main matches the plugin's com.x.Main even when that activity declares
            // no filter.
            if (target != null ? target.getClassName().equals(component.className) : matches(intent, component.intents)) {
                ResolveInfo resolveInfo = new ResolveInfo();
                if (component instanceof PackageParser.Service) {
                    resolveInfo.serviceInfo = ((PackageParser.Service) component).info;
                } else {
                    resolveInfo.activityInfo = ((PackageParser.Activity) component).info;
                }
                found.add(resolveInfo);
            }
        }
        return found;
    }

    private boolean matches(Intent intent, List<? extends PackageParser.IntentInfo> filters) {
        for (PackageParser.IntentInfo filter : filters) {
            // IntentFilter.match returns a positive category on a match and a negative code on a
            // failure. Passing true lets a content: data URI resolve to its MIME type through the
            // host's resolver, and "BgcPlugin" is the log tag.
            if (filter.match(mPluginManager.getHostContext().getContentResolver(), intent, true, "BgcPlugin") > 0) {
                return true;
            }
        }
        return false;
    }
}
