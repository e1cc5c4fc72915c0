package unnamed;

import android.content.pm.PackageManager;

/**
 * Gives plugin contexts the package manager they share.
 */
public class PackageManagerProvider {

    public static PackageManagerProvider instance;

    public PackageManager packageManager;

    /**
     * Null until the host registers the provider.
     */
    public static PackageManagerProvider getInstance() {
        return instance;
    }

    public PackageManager getPackageManager() {
        return packageManager;
    }
}
