/*
 * Builds the AssetManager a plugin reads its assets and resources from, and turns any failure into
 * LoadException. When InterpretSupport.isHostResourcesEnabled() is true, it takes the manager of
 * the Resources that PackageManager builds for the plugin's ApplicationInfo and adds the host APK
 * to it. Otherwise it creates an empty AssetManager reflectively and adds the host APK, then
 * pluginAssetPath. Both paths finish with appendWebViewApkPath, which passes the manager to
 * WebViewCase on API 24 and above.
 */
package com.base.bgcplugin.framework.res;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.os.Build;

import com.base.autopathbase.ChangeQuickRedirect;
import com.base.bgcplugin.exception.LoadException;
import com.base.bgcplugin.utils.Reflector;
import com.calvalio.cobbler.patch.PatchProxy;
import com.calvalio.cobbler.patch.PatchProxyResult;

import unnamed.InterpretSupport;

/**
 * 构造创建插件asset资源。
 */

public class PluginAssetManager {

    // {$start AutoPatch}
    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * res目录是否分离模式
     */
    public static final boolean SEPARATED_RES = false;


    // {$end AutoPatch}

    public static AssetManager createAssetManager(Context hostContext, ApplicationInfo applicationInfo, String pluginAssetPath) throws LoadException {
        PatchProxyResult patchProxyResult = PatchProxy.proxy(new Object[]{hostContext, applicationInfo, pluginAssetPath}, null, changeQuickRedirect, true, 352, new Class[]{Context.class, ApplicationInfo.class, String.class}, AssetManager.class);
        if (patchProxyResult.isSupported) {
            return (AssetManager) patchProxyResult.result;
        }
        try {
            PackageManager pm = hostContext.getPackageManager();
            final String hostResourcePath = hostContext.getApplicationInfo().sourceDir;
            final String pluginPackageName = applicationInfo.packageName;
            AssetManager assetManager;
            if (InterpretSupport.isHostResourcesEnabled()) {
                // In this branch pluginAssetPath is never added; the plugin's own paths come from
                // the ApplicationInfo handed to PackageManager.
                Resources resources = pm.getResourcesForApplication(applicationInfo);
                assetManager = resources.getAssets();
                Reflector.with(assetManager).method("addAssetPath", String.class)
                        .call(hostResourcePath);
            } else {
                // The no-argument constructor yields a manager with no paths, so both the host
                // path and the plugin path must be added explicitly below.
                assetManager = AssetManager.class.newInstance();
                Reflector.with(assetManager).method("addAssetPath", String.class)
                        .call(hostResourcePath);
                Reflector.with(assetManager).method("addAssetPath", String.class)
                        .call(pluginAssetPath);
            }
            appendWebViewApkPath(hostContext, assetManager);
            return assetManager;
        } catch (Throwable t) {
            // Any Throwable, including a reflective failure of addAssetPath or a missing package,
            // leaves this method only as LoadException.
            throw new LoadException(t);
        }
    }


    public static void appendWebViewApkPath(Context context, AssetManager assetManager) {
        if (PatchProxy.proxy(new Object[]{context, assetManager}, null, changeQuickRedirect, true, 353, new Class[]{Context.class, AssetManager.class}, void.class).isSupported) {
            return;
        }
        // Below API 24 nothing is added here, so the pre-N branches inside
        // WebViewCase.addWebviewAssetPath are never reached through this path.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            WebViewCase.addWebviewAssetPath(context, assetManager);
        }
    }
}
