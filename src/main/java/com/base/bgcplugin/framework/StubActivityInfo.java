package com.base.bgcplugin.framework;

import android.content.pm.ActivityInfo;
import android.content.res.Resources;
import android.content.res.TypedArray;

import java.util.HashMap;
import java.util.Map;

/**
 * The host's stub activities (declared in its manifest, one set a launch mode) that stand in for
 * plugin activities when the system starts them. Standard ones share a stub; an activity of another
 * launch mode keeps its own stub while it is known, taken in turn from that mode's set.
 */
public class StubActivityInfo {

    public static final String STUB_PACKAGE = "com.base.bgcplugin.stub";
    public static final int STUBS_PER_MODE = 2;
    public static final String STANDARD = STUB_PACKAGE + ".StubActivity";
    public static final String STANDARD_TRANSLUCENT = STUB_PACKAGE + ".TranslucentStubActivity";

    private final Map<String, String> stubs = new HashMap<>();
    private final int[] next = new int[5];

    public synchronized String getStubActivity(String className, int launchMode, Resources.Theme theme) {
        if (launchMode == ActivityInfo.LAUNCH_MULTIPLE) {
            return isTranslucent(theme) ? STANDARD_TRANSLUCENT : STANDARD;
        }
        String stub = stubs.get(className);
        if (stub == null) {
            String mode = launchMode == ActivityInfo.LAUNCH_SINGLE_TOP ? "SingleTop"
                    : launchMode == ActivityInfo.LAUNCH_SINGLE_TASK ? "SingleTask" : "SingleInstance";
            stub = STUB_PACKAGE + "." + mode + "StubActivity" + (next[launchMode]++ % STUBS_PER_MODE);
            stubs.put(className, stub);
        }
        return stub;
    }

    private static boolean isTranslucent(Resources.Theme theme) {
        TypedArray array = theme.obtainStyledAttributes(new int[]{android.R.attr.windowIsTranslucent});
        try {
            return array.getBoolean(0, false);
        } finally {
            array.recycle();
        }
    }
}
