/*
 * Exercises installing, loading and starting activities of plugin APKs built by PluginFiles, under
 * Robolectric. Each test gets a new InstalledPluginManager that expects the signature of the
 * certificate signing the plugins, so signed plugins pass its check. Installed files land in the
 * application files directory under pp/<id>_<version>. The instrumentation hook lives in a static
 * field of PluginFramework, so unhook puts the original back after every test.
 */
package com.base.bgcplugin.framework;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ActivityInfo;

import com.base.bgcplugin.exception.HookException;
import com.base.bgcplugin.exception.InitializationException;
import com.base.bgcplugin.exception.LoadException;
import com.base.bgcplugin.exception.PluginException;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;

import unnamed.ApkPlugin;
import unnamed.ExceptionRecorder;
import unnamed.PluginInfo;

@RunWith(RobolectricTestRunner.class)
public class PluginFrameworkTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private Application app;
    private InstalledPluginManager manager;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        manager = new InstalledPluginManager(app, PluginFiles.signature());
    }

    @After
    public void unhook() {
        // Only a HookInstrumentation is undone: the saved original instrumentation and callback
        // are restored and the static field is cleared, so no hook reaches the next test. When
        // called a second time, it finds null and does nothing.
        if (PluginFramework.pluginInstrumentation instanceof HookInstrumentation) {
            HookInstrumentation hook = (HookInstrumentation) PluginFramework.pluginInstrumentation;
            PluginFramework.resetInstrumentation(hook.origin, hook.originCallback);
            PluginFramework.pluginInstrumentation = null;
        }
    }

    private PluginInfo install(int version) throws Exception {
        InstallPluginWorker worker = new InstallPluginWorker(manager);
        // run must report success; the worker then holds the installed copy, whose file is in the
        // work directory rather than in the temporary folder.
        assertTrue(worker.run(new ApkPlugin(manager, PluginFiles.apk(tmp.newFolder(), version, true))));
        return worker.installedPlugin();
    }

    @Test
    public void installsUnderItsIdAndVersionWithItsNativeLibraries() throws Exception {
        PluginInfo installed = install(3);
        // Version 3 installs into pp/com.example.plugin_3; the APK is named after the id plus
        // .apk, and its native library is extracted into libs.
        File workDir = new File(app.getFilesDir(), "pp/" + PluginFiles.PACKAGE + "_3");
        assertEquals(new File(workDir, PluginFiles.PACKAGE + ".apk"), installed.getPluginFile());
        assertTrue(installed.getPluginFile().isFile());
        assertTrue(new File(workDir, "libs/libplugin.so").isFile());
        assertEquals(PluginFiles.signature(), installed.getPluginSignature());

        // Version 4 gets its own pp/..._4 directory, and version 3's file stays in place, so the
        // two versions sit side by side.
        PluginInfo newer = install(4);
        assertEquals(new File(app.getFilesDir(), "pp/" + PluginFiles.PACKAGE + "_4"), newer.getPluginFile().getParentFile());
        assertNotEquals(installed, newer);
        assertTrue(installed.getPluginFile().isFile());
    }

    @Test
    public void refusesCorruptUnsignedAndForeignFiles() throws Exception {
        // A few bytes that are no readable APK.
        File corrupt = tmp.newFile("corrupt.apk");
        Files.write(corrupt.toPath(), new byte[]{'P', 'K', 3, 4, 1, 2, 3});
        File unsigned = PluginFiles.apk(tmp.newFolder(), 3, false);
        // The ApkPlugin constructor must refuse both the corrupt file and the unsigned one, before
        // anything is installed.
        for (File file : new File[]{corrupt, unsigned}) {
            try {
                new ApkPlugin(manager, file);
                fail(file.getName());
            } catch (InitializationException expected) {
            }
        }
        // A host that expects a different signature refuses even a properly signed plugin.
        InstalledPluginManager otherHost = new InstalledPluginManager(app, "0123456789abcdef0123456789abcdef");
        try {
            new ApkPlugin(otherHost, PluginFiles.apk(tmp.newFolder(), 3, true));
            fail();
        } catch (InitializationException expected) {
        }
        // The host made here accepts the unsigned file and reads version 3 from it, and building
        // the ApkPlugin alone creates no work directory.
        InstalledPluginManager anyHost = new InstalledPluginManager(app, "");
        assertEquals("3", new ApkPlugin(anyHost, unsigned).getPluginVersion());
        assertFalse(new File(app.getFilesDir(), "pp/" + PluginFiles.PACKAGE + "_3").exists());
    }

    @Test
    public void startsAPluginActivityThroughAStubAsFarAsTheHostAllows() throws Exception {
        // init throws because Robolectric's host has no activity manager behind the singleton it
        // hooks; the cast below relies on init having set the instrumentation hook before
        // throwing.
        try {
            PluginFramework.init(app, manager, new ExceptionRecorder());
            fail("this host has no activity manager behind its singleton");
        } catch (HookException expected) {
        }
        LoadedPlugin plugin = install(3).loadPlugin(app);
        manager.addLoadedPlugin(plugin);

        HookInstrumentation hook = (HookInstrumentation) PluginFramework.pluginInstrumentation;
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        // The hook resolves this implicit intent to the plugin's MainActivity and swaps in the
        // standard stub, naming the real class in the target.activity extra.
        host.startActivity(new Intent(PluginFiles.PACKAGE + ".OPEN"));
        // Restoring the instrumentation here leaves nothing for @After to undo; the local hook
        // stays usable for the newActivity call below.
        unhook();
        Intent started = shadowOf(host).getNextStartedActivity();
        assertEquals(new ComponentName(app, StubActivityInfo.STANDARD), started.getComponent());
        assertEquals(PluginFiles.PACKAGE + ".MainActivity", started.getStringExtra("target.activity"));
        try {
            // Turning the stub back into the plugin class needs the plugin's dex classes, which
            // can't be loaded in this JVM, so the expected outcome is ClassNotFoundException.
            hook.newActivity(app.getClassLoader(), StubActivityInfo.STANDARD, started);
            fail("classes of a dex file can't be loaded here");
        } catch (ClassNotFoundException expected) {
        }
    }

    @Test
    public void refusesABrokenOptimizedFileAndPicksStubsByLaunchMode() throws Exception {
        PluginInfo installed = install(3);
        // Replaces the installed version's optimized dex with a short invalid file; loading must
        // then fail with a LoadException in particular, not another kind of PluginException.
        Files.write(new File(installed.getPluginFile().getParentFile(), "opt/" + PluginFiles.PACKAGE + ".dex").toPath(),
                new byte[]{0x7f, 'E', 'L', 'F', 9, 9, 9, 9, 0, 0, 0, 0, 0, 0, 0, 0});
        try {
            installed.loadPlugin(app);
            fail();
        } catch (PluginException e) {
            assertTrue(e instanceof LoadException);
        }

        StubActivityInfo stubs = new StubActivityInfo();
        android.content.res.Resources.Theme theme = app.getResources().newTheme();
        // A singleTop activity gets a singleTop stub that is reused for the same class name and
        // differs for another name, while the standard launch mode maps to STANDARD.
        String top = stubs.getStubActivity("a.Top", ActivityInfo.LAUNCH_SINGLE_TOP, theme);
        assertEquals(top, stubs.getStubActivity("a.Top", ActivityInfo.LAUNCH_SINGLE_TOP, theme));
        assertNotEquals(top, stubs.getStubActivity("b.Top", ActivityInfo.LAUNCH_SINGLE_TOP, theme));
        assertEquals(StubActivityInfo.STANDARD, stubs.getStubActivity("c.Main", ActivityInfo.LAUNCH_MULTIPLE, theme));
    }
}
