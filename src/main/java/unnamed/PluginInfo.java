package unnamed;

import android.content.Context;

import com.base.bgcplugin.exception.PluginException;
import com.base.bgcplugin.framework.LoadedPlugin;

import java.io.File;

/**
 * A plugin as the framework knows it: its id, version and signature, its file, and whether it is
 * installed; it loads into a {@link LoadedPlugin} and can be removed.
 */
public interface PluginInfo {
    String getPluginId();

    String getPluginVersion();

    String getPluginSignature();

    boolean isDebuggable();

    File getOptimizedFile();

    File getPluginFile();

    boolean isInstalled();

    LoadedPlugin loadPlugin(Context hostContext) throws PluginException;

    void destroy() throws PluginException;
}
