package unnamed;

import android.content.pm.ApplicationInfo;
import android.os.Build;
import android.os.SystemProperties;

import com.base.bgcplugin.framework.PluginFramework;

/**
 * What the runtime offers the plugin installer: ahead-of-time compiled dex (ART), installing
 * with the interpret-only compiler filter, and how plugin resources are built.
 */
public class InterpretSupport {

    /**
     * ART compiles a loaded dex to an oat file in the optimized directory (Lollipop on).
     */
    public static boolean supportsOat() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;
    }

    /**
     * The device compiles nothing ahead of time, so no oat file is to be expected.
     */
    public static boolean isInterpretOnly() {
        return "interpret-only".equals(SystemProperties.get("dalvik.vm.dex2oat-filter"));
    }

    /**
     * The interpret-only filter, which makes installing fast, is known to dex2oat from Lollipop
     * until Oreo renamed its filters.
     */
    public static boolean isSupported() {
        return supportsOat() && Build.VERSION.SDK_INT < Build.VERSION_CODES.O;
    }

    public static boolean isDebuggable() {
        return PluginFramework.hostContext != null
                && (PluginFramework.hostContext.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }

    /**
     * From Pie on a fresh AssetManager can't be given paths by the hidden call alone, so plugin
     * resources start from those the package manager makes for the plugin.
     */
    public static boolean isHostResourcesEnabled() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.P;
    }
}
