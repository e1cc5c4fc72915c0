/*
 * Creates a Resources object over a plugin AssetManager, reusing the host's DisplayMetrics and
 * Configuration. createResource chooses a builder from the runtime class of the host's Resources,
 * tested in a fixed order. Three exact class names each get their own Compat builder, any other
 * class that is not plain android.content.res.Resources goes to AdaptationResourcesCompat, and
 * plain Resources is constructed directly. Each Compat builder makes its instance reflectively
 * through the three-argument constructor. Any failure surfaces as LoadException, and every method
 * first defers to PatchProxy when the proxy reports support.
 */
package com.base.bgcplugin.framework.res;

import android.content.Context;
import android.content.res.AssetManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.util.DisplayMetrics;

import com.base.autopathbase.ChangeQuickRedirect;
import com.base.bgcplugin.exception.LoadException;
import com.base.bgcplugin.utils.Reflector;
import com.calvalio.cobbler.patch.PatchProxy;
import com.calvalio.cobbler.patch.PatchProxyResult;

/**
 * 构造创建插件resources资源。
 * <pre>
 *     分为直接创建和兼容创建
 *     兼容创建
 *         1、厂商
 *         2、其他非原生Resources类
 *     直接创建
 *         使用资源绑定的AssetManager创建
 * </pre>
 */

public class ResourceCreator {


    // {$start AutoPatch}
    public static ChangeQuickRedirect changeQuickRedirect;
    // {$end AutoPatch}

    public static Resources createResource(Context hostContext, AssetManager assets) throws LoadException {

        PatchProxyResult patchProxyResult = PatchProxy.proxy(new Object[]{hostContext, assets}, null, changeQuickRedirect, true, 354, new Class[]{Context.class, AssetManager.class}, Resources.class);
        if (patchProxyResult.isSupported) {
            return (Resources) patchProxyResult.result;
        }
        try {
            Resources hostResource = hostContext.getResources();
            // The order matters because the three named classes also make isNotRawResources true,
            // so that test must come after them. For example, a host class named
            // android.content.res.OtherResources fails all three name checks and reaches the
            // adaptation builder.
            if (isMiUi(hostResource)) {
                return MiUiResourcesCompat.createResources(hostResource, assets);
            }
            if (isVivo(hostResource)) {
                return VivoResourcesCompat.createResources(hostContext, hostResource, assets);
            }
            if (isNubia(hostResource)) {
                return NubiaResourcesCompat.createResources(hostResource, assets);
            }
            if (isNotRawResources(hostResource)) {
                return AdaptationResourcesCompat.createResources(hostResource, assets);
            }
            // Reached only when the host's Resources class is exactly
            // android.content.res.Resources.
            return new Resources(assets, hostResource.getDisplayMetrics(), hostResource.getConfiguration());
        } catch (Throwable t) {
            throw new LoadException(t);
        }
    }

    public static boolean isMiUi(Resources resources) {
        PatchProxyResult patchProxyResult = PatchProxy.proxy(new Object[]{resources}, null, changeQuickRedirect, true, 355, new Class[]{Resources.class}, boolean.class);
        if (patchProxyResult.isSupported) {
            return (boolean) patchProxyResult.result;
        }
        // The match is on the exact class name, so a subclass of this class does not match and
        // falls through to isNotRawResources.
        return resources.getClass().getName()
                .equals("android.content.res.MiuiResources");
    }

    public static boolean isVivo(Resources resources) {
        PatchProxyResult patchProxyResult = PatchProxy.proxy(new Object[]{resources}, null, changeQuickRedirect, true, 356, new Class[]{Resources.class}, boolean.class);
        if (patchProxyResult.isSupported) {
            return (boolean) patchProxyResult.result;
        }
        return resources.getClass().getName()
                .equals("android.content.res.VivoResources");
    }

    public static boolean isNubia(Resources resources) {
        PatchProxyResult patchProxyResult = PatchProxy.proxy(new Object[]{resources}, null, changeQuickRedirect, true, 357, new Class[]{Resources.class}, boolean.class);
        if (patchProxyResult.isSupported) {
            return (boolean) patchProxyResult.result;
        }
        return resources.getClass().getName()
                .equals("android.content.res.NubiaResources");
    }

    public static boolean isNotRawResources(Resources resources) {
        PatchProxyResult patchProxyResult = PatchProxy.proxy(new Object[]{resources}, null, changeQuickRedirect, true, 358, new Class[]{Resources.class}, boolean.class);
        if (patchProxyResult.isSupported) {
            return (boolean) patchProxyResult.result;
        }
        // This is true for every subclass, including the three named ones, which is why
        // createResource tests it last.
        return !resources.getClass().getName()
                .equals("android.content.res.Resources");
    }

    public static final class MiUiResourcesCompat {
        // {$start AutoPatch}
        public static ChangeQuickRedirect changeQuickRedirect;
        // {$end AutoPatch}

        private static Resources createResources(
                Resources hostResources,
                AssetManager assetManager
        ) throws Exception {
            PatchProxyResult patchProxyResult = PatchProxy.proxy(new Object[]{hostResources, assetManager}, null, changeQuickRedirect, true, 361, new Class[]{Resources.class, AssetManager.class}, Resources.class);
            if (patchProxyResult.isSupported) {
                return (Resources) patchProxyResult.result;
            }
            // There is no fallback here: if the class or its constructor cannot be found, the
            // exception propagates and createResource wraps it in LoadException.
            return (Resources) Reflector.on("android.content.res.MiuiResources")
                    .constructor(AssetManager.class, DisplayMetrics.class, Configuration.class)
                    .newInstance(assetManager, hostResources.getDisplayMetrics(), hostResources.getConfiguration());
        }
    }

    public static final class NubiaResourcesCompat {
        // {$start AutoPatch}
        public static ChangeQuickRedirect changeQuickRedirect;
        // {$end AutoPatch}

        private static Resources createResources(
                Resources hostResources,
                AssetManager assetManager
        ) throws Exception {
            PatchProxyResult patchProxyResult = PatchProxy.proxy(new Object[]{hostResources, assetManager}, null, changeQuickRedirect, true, 363, new Class[]{Resources.class, AssetManager.class}, Resources.class);
            if (patchProxyResult.isSupported) {
                return (Resources) patchProxyResult.result;
            }
            // This builds the instance by class name in the same way as the builder above, so a
            // missing class or constructor likewise ends in LoadException.
            return (Resources) Reflector.on("android.content.res.NubiaResources")
                    .constructor(AssetManager.class, DisplayMetrics.class, Configuration.class)
                    .newInstance(assetManager, hostResources.getDisplayMetrics(), hostResources.getConfiguration());
        }
    }

    public static final class VivoResourcesCompat {
        // {$start AutoPatch}
        public static ChangeQuickRedirect changeQuickRedirect;
        // {$end AutoPatch}

        private static Resources createResources(
                Context context,
                Resources hostResources,
                AssetManager assetManager
        ) throws Exception {
            PatchProxyResult patchProxyResult = PatchProxy.proxy(new Object[]{context, hostResources, assetManager}, null, changeQuickRedirect, true, 365, new Class[]{Context.class, Resources.class, AssetManager.class}, Resources.class);
            if (patchProxyResult.isSupported) {
                return (Resources) patchProxyResult.result;
            }
            // One Reflector bound to this class is reused for the constructor, the init method and
            // the field, so every later step depends on this lookup.
            Reflector reflector = Reflector.on("android.content.res.VivoResources");
            Resources resources = (Resources) reflector.constructor(AssetManager.class, DisplayMetrics.class, Configuration.class)
                    .newInstance(assetManager, hostResources.getDisplayMetrics(), hostResources.getConfiguration());
            // init is invoked on the new instance with the host's package name, not the plugin's.
            reflector.method("init", String.class)
                    .callByCaller(resources, context.getPackageName());
            // copy the host's theme values into the new instance
            reflector.field("mThemeValues");
            // get reads the field from the host instance, and set stores that value on the new
            // one.
            reflector.set(resources, reflector.get(hostResources));
            return resources;
        }
    }

    public static final class AdaptationResourcesCompat {
        // {$start AutoPatch}
        public static ChangeQuickRedirect changeQuickRedirect;
        // {$end AutoPatch}

        private static Resources createResources(
                Resources hostResources,
                AssetManager assetManager
        ) throws Exception {
            PatchProxyResult patchProxyResult = PatchProxy.proxy(new Object[]{hostResources, assetManager}, null, changeQuickRedirect, true, 359, new Class[]{Resources.class, AssetManager.class}, Resources.class);
            if (patchProxyResult.isSupported) {
                return (Resources) patchProxyResult.result;
            }
            try {
                // The constructor is looked up on the host's runtime class, so on success the
                // plugin resources have the same subclass as the host's.
                return (Resources) Reflector.with(hostResources)
                        .constructor(AssetManager.class, DisplayMetrics.class, Configuration.class)
                        .newInstance(assetManager, hostResources.getDisplayMetrics(), hostResources.getConfiguration());
            } catch (Exception e) {
                //不做任何处理，默认使用Resources创建
            }
            // Reached when that subclass has no matching constructor or the call throws an
            // Exception, and the result is then a plain Resources.
            return new Resources(assetManager, hostResources.getDisplayMetrics(), hostResources.getConfiguration());
        }
    }

}
