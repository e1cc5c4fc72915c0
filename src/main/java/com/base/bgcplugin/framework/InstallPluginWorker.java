/*
 * Installs a plugin by wrapping its PluginInfo in a PluginInstaller2, running PluginInstaller with
 * a callback, and then recording the plugin's native library directory. Each public and callback
 * method first asks PatchProxy whether it handles the call, and if so returns that result instead
 * of running the body. The run method and the anonymous callback share the installFailed flag: run
 * clears it, a final failure sets it, and run reads it to decide its return value.
 */
package com.base.bgcplugin.framework;

import android.os.SystemClock;

import com.base.autopathbase.ChangeQuickRedirect;
import com.base.bgcplugin.exception.PluginException;
import com.calvalio.cobbler.patch.PatchProxy;
import com.calvalio.cobbler.patch.PatchProxyResult;

import java.io.File;

import unnamed.InterpretSupport;
import unnamed.IntentUtils;
import unnamed.PluginInfo;
import unnamed.PluginInstaller;
import unnamed.PluginInstaller2;
import unnamed.Worker;

public class InstallPluginWorker implements Worker {
    public static ChangeQuickRedirect changeQuickRedirect;
    public final InstalledPluginManager pluginManager;
    public PluginInstaller2 installedPlugin;
    /**
     * Set only by the callback's final failure path; reset at the start of every run.
     */
    private boolean installFailed;

    public InstallPluginWorker(InstalledPluginManager manager) {
        pluginManager = manager;
    }

    // Generic entry point; delegates to the typed run
    @Override
    public boolean run(Object o) throws PluginException {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{o}, this, changeQuickRedirect, false, 155,
                new Class[]{Object.class}, boolean.class);
        if (result.isSupported) {
            return (Boolean) result.result;
        }
        // Any argument that is not a PluginInfo fails here with a ClassCastException.
        return run((PluginInfo) o);
    }

    public boolean run(PluginInfo file) throws PluginException {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{file}, this, changeQuickRedirect, false, 153,
                new Class[]{PluginInfo.class}, boolean.class);
        if (result.isSupported) {
            return (Boolean) result.result;
        }
        installedPlugin = new PluginInstaller2(pluginManager);
        installedPlugin.initialize(file);
        // Interpret mode is requested only when it is supported and the build is not debuggable.
        boolean interpret = InterpretSupport.isSupported() && !InterpretSupport.isDebuggable();
        // Cleared before installing because the same worker may be run again after an earlier
        // failure.
        installFailed = false;
        install(installedPlugin.getPluginFile(), installedPlugin.getOptDir(), interpret);
        // The flag is read as soon as install returns, so only failures reported before then make
        // run return false.
        if (installFailed) {
            return false;
        }
        IntentUtils.putLibsDir(file.getPluginFile(), installedPlugin.getLibsDir());
        return true;
    }

    /**
     * Returns the installer wrapper created by the last run, or null if run has not yet created
     * one.
     */
    public PluginInfo installedPlugin() {
        return installedPlugin;
    }

    private void install(File userFile, File optDir, boolean useInterpret) {
        // The boolean is boxed as a Byte, 1 or 0, in the proxy's argument array.
        if (PatchProxy.proxy(new Object[]{userFile, optDir, new Byte(useInterpret ? (byte) 1 : (byte) 0)}, this,
                changeQuickRedirect, false, 154, new Class[]{File.class, File.class, boolean.class}, void.class).isSupported) {
            return;
        }
        PluginInstaller.install(userFile, optDir, useInterpret, new PluginInstaller.InstallCallback() {
            public static ChangeQuickRedirect changeQuickRedirect;
            public long startTs;
            public boolean retried;

            @Override
            public void onStart(File userFile, File optDir) {
                if (PatchProxy.proxy(new Object[]{userFile, optDir}, this, changeQuickRedirect, false, 156,
                        new Class[]{File.class, File.class}, void.class).isSupported) {
                    return;
                }
                startTs = SystemClock.elapsedRealtime();
            }

            @Override
            public void onSuccess(File userFile, File optDir, String runningVersion) {
            }

            @Override
            public void onFailed(File userFile, File optDir, Throwable e) {
                if (PatchProxy.proxy(new Object[]{userFile, optDir, e}, this, changeQuickRedirect, false, 157,
                        new Class[]{File.class, File.class, Throwable.class}, void.class).isSupported) {
                    return;
                }
                // Retry without interpret mode when the interpreted install fails
                if (useInterpret && !retried) {
                    // The retry reuses this callback; a second failure triggers no further retry.
                    retried = true;
                    PluginInstaller.install(userFile, optDir, false, this);
                } else {
                    installFailed = true;
                }
            }
        });
    }
}
