package unnamed;

import android.app.Application;
import android.content.pm.PackageManager;

import com.base.bgcplugin.exception.PluginException;
import com.base.bgcplugin.framework.InstalledPluginManager;
import com.calvalio.pub.deploy.DeployCallback;
import com.calvalio.pub.deploy.DeployManager;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Gives plugin contexts the package manager they share: registered when the host application attaches;
 * loadPackages loads the newest installed version of each plugin hot deploy installed ("pp/<id>_<version>") into
 * the plugin manager, which starts their activities from then on.
 */
public class PackageManagerProvider {

    public static PackageManagerProvider instance;

    public PackageManager packageManager;
    public Application application;
    public DeployCallback callback;
    public final List<File> packages = new ArrayList<>();

    public static void register(Application application, DeployCallback callback) {
        instance = new PackageManagerProvider();
        instance.application = application;
        instance.callback = callback;
        instance.packageManager = application.getPackageManager();
    }

    /**
     * Null until the host registers the provider.
     */
    public static PackageManagerProvider getInstance() {
        return instance;
    }

    public PackageManager getPackageManager() {
        return packageManager;
    }

    /**
     * A package that can't be loaded (no longer signed as the host, or broken) is left out.
     */
    public void loadPackages() {
        packages.clear();
        InstalledPluginManager manager = callback.getPluginManager();
        for (File dir : DeployManager.newestPackages(manager.getPluginWorkDir()).values()) {
            String id = dir.getName().substring(0, dir.getName().lastIndexOf('_'));
            try {
                manager.addLoadedPlugin(new ApkPlugin(manager, new File(dir, NameUtils.getPluginFileName(id))).loadPlugin(application));
                packages.add(dir);
            } catch (PluginException e) {
                BgcLogger.error(BgcLogger.TAG, e);
            }
        }
    }
}
