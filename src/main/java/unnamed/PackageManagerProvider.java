package unnamed;

import android.app.Application;
import android.content.pm.PackageManager;

import com.calvalio.pub.deploy.DeployCallback;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Gives plugin contexts the package manager they share: registered when the host application attaches;
 * loadPackages takes in the packages hot deploy installed under the application's files ("pp/<id>_<version>").
 */
public class PackageManagerProvider {

    public static PackageManagerProvider instance;

    public PackageManager packageManager;
    public Application application;
    public final List<File> packages = new ArrayList<>();

    public static void register(Application application, DeployCallback callback) {
        instance = new PackageManagerProvider();
        instance.application = application;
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

    public void loadPackages() {
        packages.clear();
        File[] installed = new File(application.getFilesDir(), "pp").listFiles();
        if (installed != null) {
            packages.addAll(Arrays.asList(installed));
        }
    }
}
