/*
 * Finds resource IDs by name, passing most kinds on to ResourceIds and looking up mipmaps with
 * Resources.getIdentifier in the app's own package.
 */
package com.evrimex.integrate.util;

import android.content.Context;

import com.calvalio.base.utils.ResourceIds;

/**
 * 按名称查找资源 id，找不到时为 0
 */
public class ResourceUtil {

    public static int getLayoutId(Context context, String name) {
        return ResourceIds.getLayoutId(context, name);
    }

    /**
     * Looks up a view ID, not a resource of any other kind.
     */
    public static int getId(Context context, String name) {
        return ResourceIds.getViewId(context, name);
    }

    public static int getDrawableId(Context context, String name) {
        return ResourceIds.getDrawableId(context, name);
    }

    public static int getColorId(Context context, String name) {
        return ResourceIds.getColorId(context, name);
    }

    public static int getStyleId(Context context, String name) {
        return ResourceIds.getStyleId(context, name);
    }

    public static int getMipmapId(Context context, String name) {
        // getIdentifier returns 0 when no mipmap of that name exists in the app's package.
        return context.getResources().getIdentifier(name, "mipmap", context.getPackageName());
    }
}
