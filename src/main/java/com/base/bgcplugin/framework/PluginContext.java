/*
 * Wraps a host Context so that code running from a loaded plugin sees the plugin's package name,
 * code and resource paths, assets, resources, theme, class loader and Application, each read from
 * the LoadedPlugin held in mPlugin. Every override first asks PatchProxy with changeQuickRedirect.
 * When that result reports isSupported, its value is returned (or the void method ends) and the
 * normal body is skipped. Package manager lookups go to PackageManagerProvider, and clipboard and
 * notification services go to the base context. startActivity lets the plugin manager rewrite the
 * intent before the base context launches it.
 */
package com.base.bgcplugin.framework;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.content.res.Resources;

import com.base.autopathbase.ChangeQuickRedirect;
import com.calvalio.cobbler.patch.PatchProxy;
import com.calvalio.cobbler.patch.PatchProxyResult;

import unnamed.PackageManagerProvider;

/**
 * PluginContext
 * <p>
 * this is a speical context, the hostContext is base for this.
 * <p>
 * this changed much behaviors of hostContext.
 * <p>
 * 1. changed packageName of this to pluginPackageName.
 * 2. changed the objects of this, such as assets, resources, theme...
 * 3. changed classloader of this to pluginClassLoader.
 * <p>
 */
public class PluginContext extends ContextWrapper {

    public static ChangeQuickRedirect changeQuickRedirect;
    public final LoadedPlugin mPlugin;
    /**
     * Built by getTheme on its first call and reused afterwards, so styles applied through
     * setTheme pile up on this same instance.
     */
    public Resources.Theme mPluginTheme;

    /**
     * The given context becomes the base that ContextWrapper delegates to for everything not
     * overridden here.
     */
    public PluginContext(LoadedPlugin plugin, Context base) {
        super(base);
        this.mPlugin = plugin;
    }

    /**
     * Takes the base from the plugin's manager, so the plugin must already have a manager whose
     * host context is set.
     */
    public PluginContext(LoadedPlugin plugin){
        super(plugin.getPluginManager()
                .getHostContext());
        this.mPlugin = plugin;
    }

    /**
     * Returns the wrapped base context, so selected system services come from the host rather than
     * through the plugin overrides below.
     */
    private Context getHostContext() {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{}, this, changeQuickRedirect, false, 214, new Class[]{}, Context.class);
        if (result.isSupported) {
            return (Context) result.result;
        }
        return getBaseContext();
    }

    @Override
    public Context getApplicationContext() {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{}, this, changeQuickRedirect, false, 213, new Class[]{}, Context.class);
        if (result.isSupported) {
            return (Context) result.result;
        }
        // Returns the plugin's Application rather than the host's, so code that asks for the
        // application context still gets the plugin side.
        return mPlugin.getApplication();
    }

    @Override
    public AssetManager getAssets() {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{}, this, changeQuickRedirect, false, 222, new Class[]{}, AssetManager.class);
        if (result.isSupported) {
            return (AssetManager) result.result;
        }
        return mPlugin.getAssets();
    }

    @Override
    public ClassLoader getClassLoader() {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{}, this, changeQuickRedirect, false, 215, new Class[]{}, ClassLoader.class);
        if (result.isSupported) {
            return (ClassLoader) result.result;
        }
        return mPlugin.getClassLoader();
    }

    @Override
    public String getPackageCodePath() {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{}, this, changeQuickRedirect, false, 218, new Class[]{}, String.class);
        if (result.isSupported) {
            return (String) result.result;
        }
        return mPlugin.getCodePath();
    }

    @Override
    public PackageManager getPackageManager() {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{}, this, changeQuickRedirect, false, 219, new Class[]{}, PackageManager.class);
        if (result.isSupported) {
            return (PackageManager) result.result;
        }

        // Comes from a shared provider, not from the plugin or the base context.
        return PackageManagerProvider.getInstance().getPackageManager();
    }

    @Override
    public String getPackageName() {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{}, this, changeQuickRedirect, false, 216, new Class[]{}, String.class);
        if (result.isSupported) {
            return (String) result.result;
        }
        return mPlugin.getPackageName();
    }

    @Override
    public String getPackageResourcePath() {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{}, this, changeQuickRedirect, false, 217, new Class[]{}, String.class);
        if (result.isSupported) {
            return (String) result.result;
        }
        return mPlugin.getPackageResourcePath();
    }

    @Override
    public Resources getResources() {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{}, this, changeQuickRedirect, false, 221, new Class[]{}, Resources.class);
        if (result.isSupported) {
            return (Resources) result.result;
        }
        return mPlugin.getResources();
    }

    @Override
    public Object getSystemService(String name) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{name}, this, changeQuickRedirect, false, 220, new Class[]{String.class}, Object.class);
        if (result.isSupported) {
            return result.result;
        }
        // name must not be null, since equals is called on it directly.
        if (name.equals(Context.CLIPBOARD_SERVICE)) {
            return getHostContext().getSystemService(name);
        }
        if (name.equals(Context.NOTIFICATION_SERVICE)) {
            return getHostContext().getSystemService(name);
        }
        return super.getSystemService(name);
    }

    @Override
    public Resources.Theme getTheme() {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{}, this, changeQuickRedirect, false, 223, new Class[]{}, Resources.Theme.class);
        if (result.isSupported) {
            return (Resources.Theme) result.result;
        }
        // The first call fetches the theme from the plugin; later calls return the cached instance
        // without asking the plugin again.
        if (mPluginTheme == null) {
            mPluginTheme = mPlugin.getTheme();
        }
        return mPluginTheme;
    }

    @Override
    public void setTheme(int resid) {

        if (PatchProxy.proxy(new Object[]{new Integer(resid)}, this, changeQuickRedirect, false, 224, new Class[]{Integer.TYPE}, Void.TYPE).isSupported) {
            return;
        }
        // Applies the style with force set to true on top of the cached theme, so its attributes
        // override ones already set instead of starting a fresh theme.
        getTheme().applyStyle(resid, true);
    }

    @Override
    public void startActivity(final Intent intent) {
        if (PatchProxy.proxy(new Object[]{intent}, this, changeQuickRedirect, false, 225, new Class[]{Intent.class}, Void.TYPE).isSupported) {
            return;
        }
        // The intent is changed in place before the launch, so the base context starts whatever
        // the plugin manager put in it, and the caller's Intent object is changed too.
        mPlugin.getPluginManager()
                .transformIntent(intent);
        super.startActivity(intent);
    }
}
