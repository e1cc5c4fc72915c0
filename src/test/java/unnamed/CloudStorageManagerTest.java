package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import backend.BackEnd;

import com.calvalio.base.utils.ResourceIds;
import com.evrimex.integrate.Idle;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CloudStorageManagerTest {
    private static int users;

    private final CloudStorageManager manager = CloudStorageManager.getInstance();
    private Activity game;
    private File small;
    private File large;

    /** What a BundleCallback heard, in order. */
    static class Heard implements BundleCallback<Bundle> {
        final List<String> events = new ArrayList<>();
        Bundle result;

        @Override
        public void onSuccess(Bundle result) {
            this.result = result;
            events.add("success");
        }

        @Override
        public void onFailed(String msg, String code) {
            events.add("failed " + code + " " + msg);
        }

        @Override
        public void onComplete() {
            events.add("complete");
        }

        Heard waitDone() {
            Idle.until(() -> events.contains("complete"));
            return this;
        }
    }

    /** A game started, cloud storage initialised and a new account registered, with two archives of different sizes. */
    @Before
    public void startAndRegister() throws Exception {
        BackEnd.start();
        game = Robolectric.buildActivity(Activity.class).setup().get();
        ApiConstants.setDomains(Collections.singletonList("https://cloud-storage.gamesdk.example"));
        manager.init(game, "game1", "1.0", "1");
        Heard registered = new Heard();
        manager.register("uid" + (++users), "token" + users, null, registered);
        assertEquals(List.of("success", "complete"), registered.waitDone().events);
        small = new File(game.getFilesDir(), "small.sav");
        Files.write(small.toPath(), "level 3, 120 gold".getBytes("UTF-8"));
        large = new File(game.getFilesDir(), "large.sav");
        byte[] bytes = new byte[70000];
        for (int i = 0; i < bytes.length; i++) {
            bytes[i] = (byte) (i * 31);
        }
        Files.write(large.toPath(), bytes);
    }

    private Bundle fetch() {
        Heard heard = new Heard();
        manager.fetchCloudInfo(heard);
        assertEquals("success", heard.waitDone().events.get(0));
        return heard.result;
    }

    private void upload(File file, String desc, long time) {
        Heard heard = new Heard();
        manager.uploadArchive(file.getPath(), desc, time, heard);
        assertEquals(List.of("success", "complete"), heard.waitDone().events);
    }

    @Test
    public void initTakesTheDomainsFromTheConfigAndRegisteringAgainIsAlsoASuccess() {
        Idle.until(() -> ApiConstants.pingUrl != null);
        assertEquals("https://cloud-storage.gamesdk.example/ping", ApiConstants.pingUrl);
        assertTrue(manager.isInitialized());

        // The server answers 4103 for an account it has.
        Heard again = new Heard();
        manager.register("uid" + users, "token" + users, null, again);
        assertEquals(List.of("success", "complete"), again.waitDone().events);
    }

    @Test
    public void aRegisterRefusedShowsTheServersTextWithItsCodeAndANetworkFailureIsMinus11000() {
        Heard refused = new Heard();
        manager.register("uid" + users, "", null, refused);
        assertEquals(List.of("failed 4001 缺少参数 accessToken", "complete"), refused.waitDone().events);
        assertEquals("缺少参数 accessToken：4001", ShadowToast.getTextOfLatestToast());

        ApiConstants.setDomains(Collections.singletonList("https://down.gamesdk.example"));
        Heard unreachable = new Heard();
        manager.register("uid" + users, "token", null, unreachable);
        assertEquals(List.of("failed -11000 加载云存档失败，请检查网络或尝试重新登陆", "complete"), unreachable.waitDone().events);
    }

    @Test
    public void anUploadedArchiveShowsInTheInfoTheLatestFirst() {
        assertNull(fetch());
        upload(small, "first", 1000L);
        upload(large, "second", 2000L);

        Bundle info = fetch();
        assertEquals("second", info.getString("archiveDesc"));
        assertEquals(2000L, info.getLong("archiveTime"));
        assertEquals(large.length(), info.getLong("archiveSize"));
    }

    @Test
    public void aDownloadedArchiveHasTheUploadedBytesAndAnUnknownOneFails() throws Exception {
        upload(large, "mine", 1L);
        File back = new File(game.getCacheDir(), "restore/back.sav");
        Heard heard = new Heard();
        manager.downloadArchive(fetch().getString("archiveId"), back.getPath(), heard);
        assertEquals(List.of("success", "complete"), heard.waitDone().events);
        assertArrayEquals(Files.readAllBytes(large.toPath()), Files.readAllBytes(back.toPath()));

        Heard unknown = new Heard();
        manager.downloadArchive("nope", back.getPath(), unknown);
        assertEquals(List.of("failed 4301 存档不存在", "complete"), unknown.waitDone().events);
    }

    @Test
    public void aDeletedArchiveIsGoneFromTheInfo() {
        upload(small, "mine", 1L);
        Heard heard = new Heard();
        manager.deleteArchive(fetch().getString("archiveId"), heard);
        assertEquals(List.of("success", "complete"), heard.waitDone().events);
        assertNull(fetch());
    }

    @Test
    public void theServerRefusesAnArchiveWhoseMd5OrSizeDoesNotMatchIt() throws Exception {
        List<String> order = new ArrayList<>();
        Callback<Void> callback = recorder(order);
        ArchiveManager.getInstance().uploadArchive(small.getPath(), "0123456789abcdef0123456789abcdef", small.length(), callback);
        Idle.until(() -> order.contains("finish"));
        ArchiveManager.getInstance().uploadArchive(small.getPath(), ArchiveService.md5(small), small.length() + 1, callback);
        Idle.until(() -> order.lastIndexOf("finish") > 2);
        assertEquals(List.of("start", "failure 4201", "finish", "start", "failure 4202", "finish"), order);
    }

    @Test
    public void eachCallGivesStartThenSuccessOrErrorThenFinish() {
        List<String> order = new ArrayList<>();
        ArchiveService.getInstance().upload(small.getPath(), "d", 1L, recorder(order));
        Idle.until(() -> order.contains("finish"));
        ApiConstants.setDomains(Collections.singletonList("https://down.gamesdk.example"));
        ArchiveService.getInstance().fetchCloudInfo(recorder(order));
        Idle.until(() -> order.lastIndexOf("finish") > 2);
        assertEquals(List.of("start", "success", "finish", "start", "error", "finish"), order);
    }

    @Test
    public void theArchiveManagerScreenListsUploadsDownloadsAndDeletes() throws Exception {
        manager.openArchiveManager(small.getPath(), "from the game", 5000L);
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        Activity screen = Robolectric.buildActivity(Class.forName(started.getComponent().getClassName()).asSubclass(Activity.class),
                started).setup().get();
        TextView cloud = screen.findViewById(ResourceIds.getViewId(screen, "cs_cloud_info"));
        Idle.until(() -> cloud.getText().toString().equals("云端存档：无"));
        screen.onBackPressed();
        assertTrue(!screen.isFinishing());

        screen.findViewById(ResourceIds.getViewId(screen, "cs_upload")).performClick();
        Idle.until(() -> cloud.getText().toString().startsWith("云端存档：from the game"));
        assertEquals("上传成功", ShadowToast.getTextOfLatestToast());
        TextView local = screen.findViewById(ResourceIds.getViewId(screen, "cs_local_info"));
        assertTrue(local.getText().toString().startsWith("本地存档：from the game"));

        Files.write(small.toPath(), "changed".getBytes("UTF-8"));
        screen.findViewById(ResourceIds.getViewId(screen, "cs_download")).performClick();
        Idle.until(() -> "下载成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("level 3, 120 gold", new String(Files.readAllBytes(small.toPath()), "UTF-8"));

        screen.findViewById(ResourceIds.getViewId(screen, "cs_delete")).performClick();
        Idle.until(() -> cloud.getText().toString().equals("云端存档：无"));
        screen.findViewById(ResourceIds.getViewId(screen, "cs_close")).performClick();
        assertTrue(screen.isFinishing());
    }

    private static <T> Callback<T> recorder(final List<String> order) {
        return new Callback<T>() {
            @Override
            public void onStart() {
                order.add("start");
            }

            @Override
            public void onSuccess(T result) {
                order.add("success");
            }

            @Override
            public void onFailure(String msg, String code) {
                order.add("failure " + code);
            }

            @Override
            public void onError(Throwable e) {
                order.add("error");
            }

            @Override
            public void onFinish() {
                order.add("finish");
            }
        };
    }
}
