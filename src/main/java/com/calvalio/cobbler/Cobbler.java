package com.calvalio.cobbler;

import com.base.commonlib.device.ApkSignatureUtil;
import com.calvalio.pub.deploy.DeployCobblerConfig;

import org.json.JSONObject;

import java.io.File;
import java.io.InputStream;
import java.security.cert.Certificate;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;

import dalvik.system.DexClassLoader;
import unnamed.AppExecutors;
import unnamed.BgcLogger;
import unnamed.TaskCallback;
import unnamed.TaskHelper;
import unnamed.TaskInfo;

/**
 * The patch loader: fetches the patch that its config names and loads it over the host's classes; each patched
 * class gets its redirect in the static changeQuickRedirect field that PatchProxy consults. A class whose
 * redirect can't be loaded keeps its own bodies. A patch not signed as the host, as a plugin must be, is refused.
 */
public class Cobbler {
    private static final Cobbler INSTANCE = new Cobbler();
    private static final String TAG = "Cobbler";
    public DeployCobblerConfig config;

    public static Cobbler getInstance() {
        return INSTANCE;
    }

    public void init(final DeployCobblerConfig config) {
        this.config = config;
        AppExecutors.getInstance().networkIO().execute(new Runnable() {
            @Override
            public void run() {
                final JSONObject patch = config.getPatch();
                if (patch == null) {
                    return;
                }
                String url = patch.optString("url");
                File file = new File(config.application.getCacheDir(), "cobbler/patch.jar");
                TaskHelper.startTask(new TaskInfo(file.getName(), url, file.getPath(), url.hashCode()), new TaskCallback() {
                    @Override
                    public void onComplete(long taskId, File file) {
                        apply(file, patch.optJSONObject("classes"));
                    }

                    @Override
                    public void onError(long taskId, String message, int code, int state) {
                        BgcLogger.log(TAG, "patch not downloaded: " + message);
                    }
                });
            }
        });
    }

    private void apply(File file, JSONObject classes) {
        if (!signedAsHost(file)) {
            BgcLogger.log(TAG, "refused the patch, not signed as the host: " + file);
            return;
        }
        ClassLoader host = config.application.getClassLoader();
        File optimized = new File(file.getParentFile(), "opt");
        optimized.mkdirs();
        ClassLoader patch = new DexClassLoader(file.getPath(), optimized.getPath(), null, host);
        for (Iterator<String> names = classes.keys(); names.hasNext(); ) {
            String name = names.next();
            try {
                Object redirect = patch.loadClass(classes.getString(name)).getDeclaredConstructor().newInstance();
                Class.forName(name, true, host).getField("changeQuickRedirect").set(null, redirect);
                BgcLogger.log(TAG, "patched " + name);
            } catch (Exception e) {
                BgcLogger.log(TAG, e);
            }
        }
    }

    /**
     * Whether every entry of the patch but its signature files carries the host's signing certificate.
     */
    private boolean signedAsHost(File file) {
        String host = ApkSignatureUtil.getSign(config.application);
        try (JarFile jar = new JarFile(file, true)) {
            byte[] buffer = new byte[8192];
            for (Enumeration<JarEntry> entries = jar.entries(); entries.hasMoreElements(); ) {
                JarEntry entry = entries.nextElement();
                // an entry's certificates are known once it is read to its end
                try (InputStream in = jar.getInputStream(entry)) {
                    while (in.read(buffer) != -1) {
                    }
                }
                Certificate[] certificates = entry.getCertificates();
                if (!entry.isDirectory() && !entry.getName().startsWith("META-INF/") && (certificates == null
                        || !host.equalsIgnoreCase(ApkSignatureUtil.getSignValidString(certificates[0].getEncoded())))) {
                    return false;
                }
            }
            return true;
        } catch (Exception e) {
            return false;
        }
    }
}
