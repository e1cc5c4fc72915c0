package unnamed;

import java.io.File;
import java.io.IOException;

import dalvik.system.DexFile;

/**
 * Optimizes a plugin's dex into its "opt" directory, as the runtime will load it: through the
 * runtime's own loader, or, in interpret mode, by dex2oat with the interpret-only filter, which is
 * much faster. The callback (may be null) hears the start and the outcome.
 */
public class PluginInstaller {

    public interface InstallCallback {
        void onStart(File pluginFile, File optDir);

        void onSuccess(File pluginFile, File optDir, String runningVersion);

        void onFailed(File pluginFile, File optDir, Throwable e);
    }

    public static void install(File pluginFile, File optDir, boolean interpret, InstallCallback callback) {
        if (callback != null) {
            callback.onStart(pluginFile, optDir);
        }
        File output = new File(optDir, FileUtils.getDexBaseName(pluginFile) + ".dex");
        try {
            if (interpret) {
                Process dex2oat = new ProcessBuilder("dex2oat", "--dex-file=" + pluginFile, "--oat-file=" + output,
                        "--compiler-filter=interpret-only").redirectErrorStream(true).start();
                byte[] buf = new byte[8192];
                while (dex2oat.getInputStream().read(buf) != -1) {
                    // drain the merged output so dex2oat never blocks on a full pipe
                }
                if (dex2oat.waitFor() != 0) {
                    throw new IOException("dex2oat ended with " + dex2oat.exitValue());
                }
            } else {
                DexFile.loadDex(pluginFile.getPath(), output.getPath(), 0).close();
            }
        } catch (Throwable e) {
            BgcLogger.log("install", e);
            if (callback != null) {
                callback.onFailed(pluginFile, optDir, e);
            }
            return;
        }
        if (callback != null) {
            callback.onSuccess(pluginFile, optDir, System.getProperty("java.vm.version"));
        }
    }
}
