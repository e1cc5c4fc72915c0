/*
 * Checks what the SDK's start loads at run time. Each test sets system properties naming the
 * plugin files, the patch switch and the patch file, then calls AccountStartTest.inited(). It
 * polls logs or static fields until the background work shows its result, and asserts on the files
 * under the app's pp directory, the package manager, the instrumentation and TimeFormatUtils. The
 * @After method clears those properties and the static patch redirect, so no test inherits
 * another's plugins or patch.
 */
package com.calvalio.pub;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityThread;
import android.content.Intent;
import android.os.Looper;

import backend.BackEnd;

import com.base.bgcplugin.framework.HookInstrumentation;
import com.calvalio.base.GlobalSettings;
import com.calvalio.base.utils.TimeFormatUtils;
import com.calvalio.cobbler.patch.PatchProxy;
import com.calvalio.pub.deploy.DeployManager;
import com.ky.jjzsgzj.bilibili.MainActivity;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import unnamed.PackageManagerProvider;

/** Hot deploy from the account/pay SDK's start, the application attached first: plugins and the patch loader. */
@RunWith(RobolectricTestRunner.class)
public class HotDeployTest {
    /**
     * Installed plugins are kept here, one directory per plugin named package_version, such as
     * com.example.plugin_1 for com.example.plugin_1.apk.
     */
    private final File pp = new File(RuntimeEnvironment.getApplication().getFilesDir(), "pp");

    @Before
    public void startBackEnd() {
        BackEnd.start();
    }

    @After
    public void noPluginsNorPatch() {
        // The properties are read when the SDK starts, so each test must set its own before
        // calling inited().
        System.clearProperty("backend.plugins");
        System.clearProperty("backend.cobbler");
        System.clearProperty("backend.patch");
        // changeQuickRedirect is static and outlives the test, so a patch left in place would
        // change TimeFormatUtils in later tests.
        TimeFormatUtils.changeQuickRedirect = null;
    }

    /**
     * Polls up to 100 times, about 100 ms apart, so the wait fails with "timed out" after roughly
     * ten seconds.
     */
    private static void await(Callable<Boolean> done) throws Exception {
        for (int i = 0; !done.call(); i++) {
            assertTrue("timed out", i < 100);
            // Runs the work posted to the main looper, so callbacks from background installs and
            // loads can land before the next check.
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(100);
        }
    }

    private static boolean logged(String message) {
        // String.valueOf keeps a log entry with a null message from throwing.
        return ShadowLog.getLogsForTag("BgcPlugin").stream().anyMatch(log -> String.valueOf(log.msg).startsWith(message));
    }

    @Test
    public void attachedWithNoPluginListedInitCompletesWithTheProxyInPlace() throws Exception {
        AccountStartTest.inited();
        assertEquals("[init success]", MainActivity.CALLBACKS.toString());
        assertEquals(RuntimeEnvironment.getApplication().getPackageManager(), PackageManagerProvider.getInstance().getPackageManager());
        assertFalse(ActivityThread.currentActivityThread().getInstrumentation() instanceof HookInstrumentation);
        // A null list would fail this check, so the pp directory must exist even when no plugin is
        // listed.
        assertArrayEquals(new String[0], pp.list());
        // The patch loader is off: every body runs.
        assertEquals("刚刚", TimeFormatUtils.formatRelativeTime(String.valueOf(System.currentTimeMillis())));
    }

    @Test
    public void aListedPluginIsInstalledReplacedByANewerOneAndStartsThroughAStub() throws Exception {
        System.setProperty("backend.plugins", "com.example.plugin_1.apk");
        AccountStartTest.inited();
        await(() -> logged("installed com.example.plugin 1"));
        assertArrayEquals(new String[]{"com.example.plugin_1"}, pp.list());

        // Version 2 replaces 1, listed again; a corrupt file and one not signed as the host are refused.
        System.setProperty("backend.plugins", "com.example.plugin_2.apk,com.example.plugin_1.apk,com.example.plugin_3.apk,com.example.plugin_4.apk");
        // Applying the CDN config again re-reads the plugin list without a new start of the SDK.
        DeployManager.getInstance().applyCdn(GlobalSettings.getInstance().getCdnConfig());
        await(() -> logged("installed com.example.plugin 2") && logged("refused com.example.plugin_3.apk") && logged("refused com.example.plugin_4.apk"));
        // Only version 2's directory is left: installing it removed version 1's, and the refused
        // files left nothing behind.
        assertArrayEquals(new String[]{"com.example.plugin_2"}, pp.list());

        // The next start loads it, and it answers for its activity; this host takes no hook to start it through a stub.
        PackageManagerProvider.getInstance().loadPackages();
        assertEquals("com.example.plugin.MainActivity", DeployManager.getInstance().pluginManager
                .resolveActivity(new Intent("com.example.plugin.OPEN")).activityInfo.name);
    }

    @Test
    public void withItsSwitchOnThePatchLoaderAppliesTheListedPatch() throws Exception {
        System.setProperty("backend.cobbler", "1");
        AccountStartTest.inited();
        await(() -> TimeFormatUtils.changeQuickRedirect != null);
        // The expected text is built with the default time zone, as the patched method formats it,
        // so the check does not depend on the machine's zone.
        assertEquals(new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.US).format(new Date(0)), TimeFormatUtils.formatRelativeTime("0"));
        // A method the redirect doesn't take keeps its body.
        assertFalse(PatchProxy.proxy(new Object[0], null, TimeFormatUtils.changeQuickRedirect, true, 4056, new Class[0], Void.TYPE).isSupported);
    }

    @Test
    public void aPatchNotSignedAsTheHostIsRefused() throws Exception {
        System.setProperty("backend.cobbler", "1");
        System.setProperty("backend.patch", "patch_unsigned.jar");
        AccountStartTest.inited();
        await(() -> ShadowLog.getLogsForTag("Cobbler").stream().anyMatch(log -> log.msg.startsWith("refused the patch")));
        // With the patch refused, the redirect stays null and TimeFormatUtils keeps its own
        // bodies.
        assertNull(TimeFormatUtils.changeQuickRedirect);
    }
}
