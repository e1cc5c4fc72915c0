package com.calvalio.cobbler;

import com.calvalio.pub.deploy.DeployCobblerConfig;

import org.json.JSONObject;

import java.io.File;
import java.util.Iterator;

import dalvik.system.DexClassLoader;
import unnamed.AppExecutors;
import unnamed.BgcLogger;
import unnamed.TaskCallback;
import unnamed.TaskHelper;
import unnamed.TaskInfo;

/**
 * The patch loader: fetches the patch that its config names and loads it over the host's classes; each patched
 * class gets its redirect in the static changeQuickRedirect field that PatchProxy consults. A class whose
 * redirect can't be loaded keeps its own bodies.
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
}
