/*
 * Finds the APK of the WebView provider and adds it to a given AssetManager. getWebViewAssetPath
 * first tries the PackageInfo that WebViewFactory reports as loaded. Failing that, it resolves a
 * package name from the global setting on API 24 and above, or otherwise from WebViewFactory or a
 * framework string resource, with a fixed package name as the last default, and returns that
 * package's sourceDir or an empty string. addWebviewAssetPath does nothing below API 21 or when
 * the path is empty, prefers addAssetPathAsSharedLibrary on API 24 and above, and falls back to
 * addAssetPath. Failures are printed rather than thrown.
 */
package com.base.bgcplugin.framework.res;

import android.content.ContentResolver;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;

import com.base.autopathbase.ChangeQuickRedirect;
import com.base.bgcplugin.utils.Reflector;
import com.calvalio.cobbler.patch.PatchProxy;
import com.calvalio.cobbler.patch.PatchProxyResult;

import java.lang.reflect.Method;

import unnamed.BgcLogger;

/**
 * Adds the APK of the installed WebView provider to an AssetManager.
 */
public class WebViewCase {
    // {$start AutoPatch}
    public static ChangeQuickRedirect changeQuickRedirect;
    // {$end AutoPatch}
    public static final String TAG = "WebViewCase";

    public static void addWebviewAssetPath(Context context, AssetManager assetManager) {
        if (PatchProxy.proxy(new Object[]{context, assetManager}, null, changeQuickRedirect, true, 367, new Class[]{Context.class, AssetManager.class}, void.class).isSupported) {
            return;
        }
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            return;
        }
        String webviewAssetPath = getWebViewAssetPath(context);
        if (TextUtils.isEmpty(webviewAssetPath)) {
            BgcLogger.log(TAG, "addWebviewAssetPath: no webview asset path");
            return;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            try {
                // Success returns at once so the path is not added a second time, and any failure
                // falls through to the plain addAssetPath below.
                Reflector.with(assetManager).method("addAssetPathAsSharedLibrary", String.class)
                        .call(webviewAssetPath);
                return;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        try {
            Reflector.QuietReflector.with(assetManager).method("addAssetPath", String.class)
                    .call(webviewAssetPath);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static String getWebViewAssetPath(Context context) {
        PatchProxyResult patchProxyResult = PatchProxy.proxy(new Object[]{context}, null, changeQuickRedirect, true, 368, new Class[]{Context.class}, String.class);
        if (patchProxyResult.isSupported) {
            return (String) patchProxyResult.result;
        }
        try {
            // getProvider is called only for its effect and its result is dropped; the loaded
            // package info is read right after it.
            Reflector.on("android.webkit.WebViewFactory").method("getProvider")
                    .callByCaller(null);
            Class<?> clazz = Class.forName("android.webkit.WebViewFactory");
            Method method = clazz.getDeclaredMethod("getLoadedPackageInfo");
            PackageInfo webViewPackageInfo = (PackageInfo) method.invoke(null);
            // A null PackageInfo, a null applicationInfo or an empty sourceDir falls through to
            // the name lookup, as does any Throwable caught below.
            if (null != webViewPackageInfo) {
                if (null != webViewPackageInfo.applicationInfo) {
                    if (!TextUtils.isEmpty(webViewPackageInfo.applicationInfo.sourceDir)) {
                        String webViewSourcePath = webViewPackageInfo.applicationInfo.sourceDir;
                        return webViewSourcePath;
                    }
                }
            }
        } catch (Throwable t) {
            t.printStackTrace();
        }
        String webViewPackageName = "";
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            ContentResolver contentResolver = context.getContentResolver();
            // The setting may be unset and return null, which the isEmpty test further down
            // replaces with the default name.
            webViewPackageName = Settings.Global.getString(
                    contentResolver, "webview_provider");
        } else {
            try {
                webViewPackageName = (String) Reflector.on("android.webkit.WebViewFactory").method("getWebViewPackageName")
                        .callByCaller(null);
            } catch (Throwable t) {
                t.printStackTrace();
            }
            if (TextUtils.isEmpty(webViewPackageName)) {
                Resources r = context.getResources();
                int resourceId = r.getIdentifier(
                        "config_webViewPackageName", "string", "android");
                // getIdentifier returns 0 when no such resource exists, so only a positive id is
                // read.
                if (resourceId > 0) {
                    webViewPackageName = context.getResources().getString(resourceId);
                }
            }
        }
        if (TextUtils.isEmpty(webViewPackageName)) {
            webViewPackageName = "com.google.android.webview";
        }
        try {
            PackageManager packageManager = context.getPackageManager();
            PackageInfo packageInfo = packageManager.getPackageInfo(webViewPackageName, PackageManager.GET_SHARED_LIBRARY_FILES);
            if (packageInfo != null) {
                if (packageInfo.applicationInfo != null) {
                    if (!TextUtils.isEmpty(packageInfo.applicationInfo.sourceDir)) {
                        String webViewSourcePath = packageInfo.applicationInfo.sourceDir;
                        return webViewSourcePath;
                    }
                }
            }
        } catch (Exception t) {
            t.printStackTrace();
        }
        return "";
    }
}
