package com.calvalio.pub.deploy;

import android.app.Application;

import com.base.bgcplugin.exception.HookException;
import com.base.bgcplugin.exception.InitializationException;
import com.base.bgcplugin.exception.PluginException;
import com.base.bgcplugin.framework.HookInstrumentation;
import com.base.bgcplugin.framework.InstallPluginWorker;
import com.base.bgcplugin.framework.InstalledPluginManager;
import com.base.bgcplugin.framework.PluginFramework;
import com.base.commonlib.device.ApkSignatureUtil;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.File;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import okhttp3.Request;
import okhttp3.Response;
import unnamed.AppExecutors;
import unnamed.ApkPlugin;
import unnamed.BgcLogger;
import unnamed.ExceptionRecorder;
import unnamed.TaskCallback;
import unnamed.TaskHelper;
import unnamed.TaskInfo;

/**
 * Hot deploy, the driver of the plugin framework: init gives the framework a plugin manager that takes plugins
 * signed as the host is, and hooks the host; applyCdn installs the plugins the CDN config names, each under its
 * id and version ("pp/&lt;id&gt;_&lt;version&gt;"), a newer version replacing an older one.
 */
public class DeployManager {
    private static final DeployManager INSTANCE = new DeployManager();
    private static final Pattern WORK_DIR = Pattern.compile("(.+)_(\\d+)");
    public Application application;
    public InstalledPluginManager pluginManager;

    public static DeployManager getInstance() {
        return INSTANCE;
    }

    /**
     * Fails when the plugin work directory can't be made. When the host doesn't take every hook, it keeps its own
     * instrumentation and the failure is recorded: plugins still install and load, their activities don't start.
     */
    public void init(Application application) throws InitializationException {
        this.application = application;
        pluginManager = new InstalledPluginManager(application, ApkSignatureUtil.getSign(application));
        ExceptionRecorder recorder = new ExceptionRecorder();
        PluginFramework.readAppCpuAbiInfo(application, recorder);
        try {
            PluginFramework.init(application, pluginManager, recorder);
        } catch (HookException e) {
            if (PluginFramework.pluginInstrumentation instanceof HookInstrumentation) {
                HookInstrumentation hook = (HookInstrumentation) PluginFramework.pluginInstrumentation;
                PluginFramework.resetInstrumentation(hook.origin, hook.originCallback);
                PluginFramework.pluginInstrumentation = null;
            }
            recorder.record(e);
        }
    }

    /**
     * Fetches the CDN config from the CDN host and downloads each plugin it names that isn't installed in that
     * version or a newer one.
     */
    public void applyCdn(final String cdn) {
        if (pluginManager == null) {
            return;
        }
        AppExecutors.getInstance().networkIO().execute(new Runnable() {
            @Override
            public void run() {
                JSONObject config = fetchCdnConfig(cdn);
                JSONArray plugins = config == null ? null : config.optJSONArray("plugins");
                for (int i = 0; plugins != null && i < plugins.length(); i++) {
                    JSONObject plugin = plugins.optJSONObject(i);
                    String id = plugin.optString("id");
                    File installed = newestPackages(pluginManager.getPluginWorkDir()).get(id);
                    if (installed == null || version(installed) < plugin.optLong("version")) {
                        download(plugin.optString("url"), new File(application.getCacheDir(), "deploy/" + id + "_" + plugin.optLong("version") + ".apk"));
                    }
                }
            }
        });
    }

    /**
     * The CDN config (plugins and patch) as the hot-deploy client gets it from the host; null when it can't be had.
     */
    public static JSONObject fetchCdnConfig(String cdn) {
        Request request = new Request.Builder().url(cdn + "/gamesdk/sdkCdnConfig.json").build();
        try (Response response = AppExecutors.getInstance().client("HotDeployClient").newCall(request).execute()) {
            return new JSONObject(response.body().string());
        } catch (Exception e) {
            BgcLogger.log(BgcLogger.TAG, e);
            return null;
        }
    }

    private void download(String url, File file) {
        TaskHelper.startTask(new TaskInfo(file.getName(), url, file.getPath(), url.hashCode()), new TaskCallback() {
            @Override
            public void onComplete(long taskId, File file) {
                install(file);
            }

            @Override
            public void onError(long taskId, String message, int code, int state) {
                BgcLogger.log(BgcLogger.TAG, "plugin not downloaded: " + message);
            }
        });
    }

    /**
     * Installs a downloaded plugin unless its version or a newer one is installed, then removes its older versions.
     * A file that is no package, or isn't signed as the host, is refused.
     */
    private synchronized void install(File file) {
        try {
            ApkPlugin plugin = new ApkPlugin(pluginManager, file);
            File installed = newestPackages(pluginManager.getPluginWorkDir()).get(plugin.getPluginId());
            long version = Long.parseLong(plugin.getPluginVersion());
            if (installed != null && version(installed) >= version) {
                return;
            }
            new InstallPluginWorker(pluginManager).run(plugin);
            for (File dir : pluginManager.getPluginWorkDir().listFiles()) {
                Matcher name = WORK_DIR.matcher(dir.getName());
                if (name.matches() && name.group(1).equals(plugin.getPluginId()) && version(dir) < version) {
                    delete(dir);
                }
            }
            BgcLogger.log(BgcLogger.TAG, "installed " + plugin.getPluginId() + " " + version);
        } catch (PluginException e) {
            BgcLogger.log(BgcLogger.TAG, "refused " + file.getName() + ": " + e.getMessage());
        } finally {
            file.delete();
        }
    }

    /**
     * The work directory of the newest installed version of each plugin id.
     */
    public static Map<String, File> newestPackages(File workDir) {
        Map<String, File> newest = new HashMap<>();
        File[] dirs = workDir.listFiles();
        for (int i = 0; dirs != null && i < dirs.length; i++) {
            Matcher name = WORK_DIR.matcher(dirs[i].getName());
            if (name.matches() && (!newest.containsKey(name.group(1)) || version(newest.get(name.group(1))) < version(dirs[i]))) {
                newest.put(name.group(1), dirs[i]);
            }
        }
        return newest;
    }

    private static long version(File workDir) {
        Matcher name = WORK_DIR.matcher(workDir.getName());
        return name.matches() ? Long.parseLong(name.group(2)) : -1;
    }

    private static void delete(File file) {
        File[] children = file.listFiles();
        for (int i = 0; children != null && i < children.length; i++) {
            delete(children[i]);
        }
        file.delete();
    }
}
