package unnamed;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.text.TextUtils;

import com.base.bgcplugin.exception.InitializationException;
import com.base.bgcplugin.exception.PluginException;
import com.base.bgcplugin.framework.InstallPluginWorker;
import com.base.bgcplugin.framework.InstalledPluginManager;
import com.base.bgcplugin.framework.LoadedPlugin;
import com.base.commonlib.device.ApkSignatureUtil;

import java.io.File;
import java.io.InputStream;
import java.security.cert.Certificate;
import java.util.Enumeration;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;

/**
 * A plugin as an APK file: its id is its package name, its version its version code, its
 * signature the MD5 of its signing certificate (the form the host's own has). A file that is no
 * package, or whose signature is not the one the plugin manager expects, is refused.
 */
public class ApkPlugin implements PluginInfo {

    public final InstalledPluginManager pluginManager;
    public final File file;
    public final String pluginId;
    public final String pluginVersion;
    public final String pluginSignature;
    public final boolean debuggable;

    public ApkPlugin(InstalledPluginManager pluginManager, File file) throws InitializationException {
        this.pluginManager = pluginManager;
        this.file = file;
        PackageInfo info = pluginManager.getHostContext().getPackageManager().getPackageArchiveInfo(file.getPath(), 0);
        if (info == null || TextUtils.isEmpty(info.packageName)) {
            throw new InitializationException("not a plugin package: " + file);
        }
        pluginId = info.packageName;
        pluginVersion = String.valueOf(info.versionCode);
        debuggable = info.applicationInfo != null && (info.applicationInfo.flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
        pluginSignature = readSignature(file);
        String expected = pluginManager.getSignature();
        if (!TextUtils.isEmpty(expected) && !expected.equalsIgnoreCase(pluginSignature)) {
            throw new InitializationException("plugin " + pluginId + " is not signed as the host: " + pluginSignature);
        }
    }

    /**
     * The MD5 of the certificate that signs the package's manifest, "" when it isn't signed.
     */
    public static String readSignature(File file) throws InitializationException {
        try (JarFile jar = new JarFile(file, true)) {
            JarEntry manifest = null;
            byte[] buffer = new byte[8192];
            for (Enumeration<JarEntry> entries = jar.entries(); entries.hasMoreElements(); ) {
                JarEntry entry = entries.nextElement();
                // an entry's certificates are known once it is read to its end
                try (InputStream in = jar.getInputStream(entry)) {
                    while (in.read(buffer) != -1) {
                    }
                }
                if ("AndroidManifest.xml".equals(entry.getName())) {
                    manifest = entry;
                }
            }
            Certificate[] certificates = manifest == null ? null : manifest.getCertificates();
            return certificates == null || certificates.length == 0 ? ""
                    : ApkSignatureUtil.getSignValidString(certificates[0].getEncoded());
        } catch (Exception e) {
            throw new InitializationException("can't read plugin file " + file, e);
        }
    }

    @Override
    public String getPluginId() {
        return pluginId;
    }

    @Override
    public String getPluginVersion() {
        return pluginVersion;
    }

    @Override
    public String getPluginSignature() {
        return pluginSignature;
    }

    @Override
    public boolean isDebuggable() {
        return debuggable;
    }

    @Override
    public File getOptimizedFile() {
        return file;
    }

    @Override
    public File getPluginFile() {
        return file;
    }

    /**
     * An APK file is what gets installed; it is not installed itself.
     */
    @Override
    public boolean isInstalled() {
        return false;
    }

    /**
     * Installs the file into its work directory, then loads that copy.
     */
    @Override
    public LoadedPlugin loadPlugin(Context hostContext) throws PluginException {
        InstallPluginWorker worker = new InstallPluginWorker(pluginManager);
        worker.run(this);
        return worker.installedPlugin().loadPlugin(hostContext);
    }

    @Override
    public void destroy() {
        file.delete();
    }
}
