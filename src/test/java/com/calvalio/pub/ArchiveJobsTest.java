/*
 * Tests the cloud archive jobs the game fires from its archive buttons, each after a fresh SDK
 * start, init and login. loggedIn resets the facade, manager, user store and cloud credentials. It
 * then walks through init and either a guest login or an account login, and leaves the driver in
 * d. Each check reads the game's latest callback from MainActivity.CALLBACKS, or a file in the
 * game's files directory.
 */
package com.calvalio.pub;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.TextView;

import backend.BackEnd;

import com.calvalio.announcement.AnnouncementActivity;
import com.calvalio.base.db.UserDatabase;
import com.calvalio.base.utils.ResourceIds;
import com.ky.jjzsgzj.bilibili.MainActivity;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import runner.AccountProgram;
import runner.Driver;
import unnamed.CloudStorageManager;

/** The cloud archive, each job run from the account/pay SDK's start after a login: the game's archive buttons. */
@RunWith(RobolectricTestRunner.class)
public class ArchiveJobsTest {
    /**
     * Set by loggedIn and used by the test that called it; each test gets a new driver.
     */
    private Driver d;

    /**
     * A new game process inited with the new SDK, then logged in: a guest, or one of the stand-in's accounts with its
     * password (the stand-in keeps each account's archives: the test that deletes has its own).
     */
    private void loggedIn(String account) throws Exception {
        BackEnd.start();
        System.setProperty("backend.oldSdkGames", "");
        Field instance = GSCPubCommon.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        GscSdkManager.instance = null;
        UserDatabase.instance = null;
        // Clearing the credentials leaves the cloud manager uninitialized, which the guest test
        // relies on.
        CloudStorageManager.getInstance().setCredentials(null, null, null);
        d = new Driver(new AccountProgram()).launch().step("press InitSDK").step("click tv_gsc_agreement").step("wait 1500")
                .step("click iv_gs_announcement_close").step("press Login");
        if (account == null) {
            d.step("click iv_gsc_visitor_login").step("click tv_gsc_upgrade_pass");
        } else {
            // The password is the account name with "player" replaced by "secret", so "player1"
            // logs in with "secret1".
            d.step("click iv_gsc_account_login").step("type et_gsc_account " + account)
                    .step("type et_gsc_account_pwd " + account.replace("player", "secret"))
                    .step("click tv_gsc_account_login");
        }
        // The notices due at login: an earlier test of this process may have shown them.
        d.step("wait 4500");
        if (d.top() instanceof AnnouncementActivity) {
            d.step("click iv_gs_announcement_close");
        }
    }

    /**
     * The game's most recent callback. It fails if nothing has been heard yet.
     */
    private static String last() {
        List<String> heard = MainActivity.CALLBACKS;
        return heard.get(heard.size() - 1);
    }

    @Test
    public void aGuestIsRefusedBeforeAnyCloudCall() throws Exception {
        loggedIn(null);
        d.step("press Archive check");
        // The guest is refused with -11001, and the manager is still uninitialized afterwards, so
        // the refusal comes before any cloud setup.
        assertEquals("checkArchiveInit failed -11001 游客状态暂时无法使用此服务，请升级为正式账号", last());
        assertFalse(CloudStorageManager.getInstance().isInitialized());
    }

    @Test
    public void anAccountRegistersAndItsUploadShowsInTheInfoWithItsDescription() throws Exception {
        loggedIn("player1");
        d.step("press Archive check");
        assertEquals("checkArchiveInit", last());
        assertTrue(CloudStorageManager.getInstance().isInitialized());
        // After two uploads, the info must describe the archive as "save 2" and report a size
        // equal to the local save.dat's length.
        d.step("press Archive upload").step("press Archive upload").step("press Archive info");
        long size = new File(d.top().getFilesDir(), "save.dat").length();
        assertTrue(last(), last().startsWith("fetchArchiveInfo archiveDesc=save 2 archiveId="));
        assertTrue(last(), last().contains(" archiveSize=" + size + " "));
    }

    @Test
    public void theArchiveDownloadsToAPathAsUploadedAndOnceDeletedTheInfoShowsNone() throws Exception {
        // A separate account is used here because this test deletes its archive.
        loggedIn("player2");
        d.step("press Archive upload").step("press Archive info").step("press Archive download");
        File files = d.top().getFilesDir();
        // The download goes to restored/save.dat, which must match the uploaded save byte for
        // byte.
        assertArrayEquals(Files.readAllBytes(new File(files, "save.dat").toPath()),
                Files.readAllBytes(new File(files, "restored/save.dat").toPath()));
        d.step("press Archive delete");
        assertEquals("deleteArchive", last());
        d.step("press Archive info");
        // Once the archive is deleted, the info reports "none".
        assertEquals("fetchArchiveInfo none", last());
    }

    @Test
    public void theManagerScreenOpensOnTheGamesLocalSaveAndListsItsLatestArchive() throws Exception {
        loggedIn("player1");
        d.step("press Archive upload").step("press Archive manager");
        TextView local = d.top().findViewById(ResourceIds.getViewId(d.top(), "cs_local_info"));
        assertTrue(local.getText().toString(), local.getText().toString().startsWith("本地存档：save 1 "));
        TextView cloud = d.top().findViewById(ResourceIds.getViewId(d.top(), "cs_cloud_info"));
        assertTrue(cloud.getText().toString(), cloud.getText().toString().startsWith("云端存档：save 1 "));
        assertEquals("openArchiveManager", last());

        // the screen's own buttons: delete, upload the local save, download it over a changed one, close
        d.step("click cs_delete");
        // The screen's delete clears the cloud line at once without reopening the screen.
        assertEquals("云端存档：无", cloud.getText().toString());
        d.step("click cs_upload");
        assertTrue(cloud.getText().toString(), cloud.getText().toString().startsWith("云端存档：save 1 "));
        File save = new File(d.top().getFilesDir(), "save.dat");
        byte[] uploaded = Files.readAllBytes(save.toPath());
        // The local save is overwritten before the download, so the bytes compared afterwards can
        // only have come from the cloud copy.
        Files.write(save.toPath(), "changed".getBytes("UTF-8"));
        d.step("click cs_download");
        assertArrayEquals(uploaded, Files.readAllBytes(save.toPath()));
        Activity screen = d.top();
        d.step("click cs_close");
        // Closing the screen finishes its activity.
        assertTrue(screen.isFinishing());
    }
}
