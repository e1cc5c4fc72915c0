/*
 * One shared instance that reads the application's manifest meta-data.
 */
package com.android.data.sdk.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

public class CommonTools {
    public static final CommonTools INSTANCE = new CommonTools();

    public static CommonTools getInstance() {
        return INSTANCE;
    }

    /**
     * A meta-data value of the application's manifest entry, or null.
     */
    public Object readApplicationMeta(Context context, String key) {
        // Any failure, such as the package not being found, returns null, the same as a missing
        // bundle or key; callers cannot tell these cases apart.
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(),
                    PackageManager.GET_META_DATA);
            return info.metaData == null ? null : info.metaData.get(key);
        } catch (Exception e) {
            return null;
        }
    }
}
