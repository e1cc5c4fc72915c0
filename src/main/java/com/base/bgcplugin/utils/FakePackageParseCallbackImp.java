/*
 * Answers package-parser feature queries by asking the wrapped PackageManager, unless the patch
 * proxy returns its own answer first; overlay lookups return null.
 */
package com.base.bgcplugin.utils;

import android.content.pm.PackageManager;
import android.content.pm.PackageParser;

import com.base.autopathbase.ChangeQuickRedirect;
import com.calvalio.cobbler.patch.PatchProxy;
import com.calvalio.cobbler.patch.PatchProxyResult;

public class FakePackageParseCallbackImp implements PackageParser.Callback {

    /**
     * Static redirect handed to PatchProxy.proxy on each hasFeature call.
     */
    public static ChangeQuickRedirect changeQuickRedirect;

    public final PackageManager mPm;

    public FakePackageParseCallbackImp(PackageManager pm) {
        mPm = pm;
    }

    @Override
    public boolean hasFeature(String feature) {
        // Hot-patch hook: a registered patch may supply the result instead
        PatchProxyResult result = PatchProxy.proxy(new Object[]{feature}, this, changeQuickRedirect, false, 476,
                new Class[]{String.class}, boolean.class);
        // When isSupported is set, the boxed result is unboxed and returned, and hasSystemFeature
        // is not called.
        if (result.isSupported) {
            return (Boolean) result.result;
        }
        return mPm.hasSystemFeature(feature);
    }

    public String[] getOverlayPaths(String targetPackageName, String targetPath) {
        // Null here, and from getOverlayApks, means no overlays for any target.
        return null;
    }

    public String[] getOverlayApks(String targetPackageName) {
        return null;
    }

}
