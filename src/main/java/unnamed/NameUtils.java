package unnamed;

/**
 * Names in the plugin work directory: one directory a plugin id and version, holding the plugin
 * file under its id.
 */
public class NameUtils {

    public static String getPluginFileName(String pluginId) {
        return pluginId + ".apk";
    }

    public static String getWorkDirName(String pluginId, String pluginVersion) {
        return pluginId + "_" + pluginVersion;
    }
}
