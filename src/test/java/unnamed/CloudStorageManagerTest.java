/*
 * Checks a cloud storage manager and its archive service against a running back end, inside a
 * Robolectric activity. Each test starts from a fresh setup: the back end is started and the
 * manager is initialised against one domain. A new account is registered and a small local save is
 * written. The manager is a shared singleton, and its target host is set through
 * ApiConstants.setDomains. Tests switch that host to an unreachable one to drive the failure
 * paths. Results are gathered by recording listeners, which Idle.until waits on before each
 * assertion.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.Bundle;

import backend.BackEnd;

import com.evrimex.integrate.Idle;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CloudStorageManagerTest {
    /**
     * Bumped before each registration, so every setup registers a uid not used earlier in the run.
     */
    private static int users;

    /**
     * The same singleton for every test; init in setup runs again on it each time.
     */
    private final CloudStorageManager manager = CloudStorageManager.getInstance();
    private Activity game;
    private File small;

    /** What a BundleCallback heard, in order. */
    static class Heard implements BundleCallback<Bundle> {
        /**
         * Holds "success", "failed <code> <msg>" and "complete", in the order they arrived.
         */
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
            // onComplete follows success or failure, so once "complete" is in the list the whole
            // sequence has been heard.
            Idle.until(() -> events.contains("complete"));
            return this;
        }
    }

    /** A game started, cloud storage initialised and a new account registered, with a local save. */
    @Before
    public void startAndRegister() throws Exception {
        BackEnd.start();
        game = Robolectric.buildActivity(Activity.class).setup().get();
        ApiConstants.setDomains(Collections.singletonList("https://cloud-storage.gamesdk.example"));
        manager.init(game, "game1", "1.0", "1");
        Heard registered = new Heard();
        // Registers with no third argument; the setup only goes on after the exact sequence
        // success, then complete.
        manager.register("uid" + (++users), "token" + users, null, registered);
        assertEquals(List.of("success", "complete"), registered.waitDone().events);
        small = new File(game.getFilesDir(), "small.sav");
        Files.write(small.toPath(), "level 3, 120 gold".getBytes("UTF-8"));
    }

    @Test
    public void initTakesTheDomainsFromTheConfigAndRegisteringAgainIsAlsoASuccess() {
        // Waits for pingUrl to be set rather than reading it at once; the expected value is the
        // single domain plus "/ping".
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
        // An empty access token is refused with code 4001, and the game is shown a toast of the
        // server's text, a full-width colon and the code.
        manager.register("uid" + users, "", null, refused);
        assertEquals(List.of("failed 4001 缺少参数 accessToken", "complete"), refused.waitDone().events);
        assertEquals("缺少参数 accessToken：4001", ShadowToast.getTextOfLatestToast());

        // No server answers on this host, so the call fails with the network code -11000 instead
        // of a server code.
        ApiConstants.setDomains(Collections.singletonList("https://down.gamesdk.example"));
        Heard unreachable = new Heard();
        manager.register("uid" + users, "token", null, unreachable);
        assertEquals(List.of("failed -11000 加载云存档失败，请检查网络或尝试重新登陆", "complete"), unreachable.waitDone().events);
    }

    @Test
    public void eachCallGivesStartThenSuccessOrErrorThenFinish() {
        List<String> order = new ArrayList<>();
        ArchiveService.getInstance().upload(small.getPath(), "d", 1L, recorder(order));
        Idle.until(() -> order.contains("finish"));
        ApiConstants.setDomains(Collections.singletonList("https://down.gamesdk.example"));
        // The domain now points nowhere, so this call reaches onError, not onFailure.
        ArchiveService.getInstance().fetchCloudInfo(recorder(order));
        // The first "finish" sits at index 2, so an index above 2 means the second call has
        // finished too (index 5).
        Idle.until(() -> order.lastIndexOf("finish") > 2);
        assertEquals(List.of("start", "success", "finish", "start", "error", "finish"), order);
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
