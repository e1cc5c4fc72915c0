package unnamed;

import android.content.ComponentName;
import android.content.Intent;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import com.base.bgcplugin.exception.InitializationException;
import com.base.bgcplugin.framework.PluginFramework;

public class IntentUtils {

    /**
     * The plugin package an intent is meant for: the one it was marked with on its way to a stub
     * activity, else its component's.
     */
    public static String getPackageName(Intent intent) {
        String target = intent.getStringExtra("target.package");
        if (target != null) {
            return target;
        }
        ComponentName component = intent.getComponent();
        return component == null ? intent.getPackage() : component.getPackageName();
    }

    /**
     * Puts the plugin's native libraries for the host's CPU ABI ({@code lib/<abi>/*.so} in the
     * APK) into its libs directory.
     */
    public static void putLibsDir(File pluginFile, File libsDir) throws InitializationException {
        String prefix = "lib/" + PluginFramework.appCpuAbi.get() + "/";
        try (ZipFile zip = new ZipFile(pluginFile)) {
            for (Enumeration<? extends ZipEntry> entries = zip.entries(); entries.hasMoreElements(); ) {
                ZipEntry entry = entries.nextElement();
                String name = entry.getName();
                if (!entry.isDirectory() && name.startsWith(prefix) && name.endsWith(".so") && name.indexOf('/', prefix.length()) < 0) {
                    try (InputStream in = zip.getInputStream(entry)) {
                        FileUtils.copy(in, new File(libsDir, name.substring(prefix.length())));
                    }
                }
            }
        } catch (IOException e) {
            throw new InitializationException(e);
        }
    }
}
