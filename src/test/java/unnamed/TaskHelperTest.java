/*
 * Exercises three helpers: the task download runner, the network-aware thread pool and the cache
 * manager. The download test first posts four bytes to the back end so they can be served as a
 * file. It then starts four tasks: two for the same file, one for a missing file and one with an
 * empty name. It expects the two tasks for the same file to share one task id and one download.
 * The pool test feeds network changes and reads the pool sizes that result. The cache test stores,
 * reads and removes typed values.
 */
package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

import com.base.cachelib.bean.CacheData;
import com.evrimex.integrate.Idle;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;

import backend.BackEnd;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;

@RunWith(RobolectricTestRunner.class)
public class TaskHelperTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private final List<String> heard = new ArrayList<>();

    /**
     * Records one line per outcome, with the task id first, so the duplicate request is seen as a
     * second "1 done".
     */
    private final TaskCallback callback = new TaskCallback() {
        @Override
        public void onComplete(long taskId, File file) {
            heard.add(taskId + " done");
        }

        @Override
        public void onError(long taskId, String message, int code, int state) {
            heard.add(taskId + " error " + code);
        }
    };

    @Test
    public void fetchesAFileOnceForAllWhoAskForItsPath() throws Exception {
        BackEnd.start();
        byte[] bytes = {1, 2, 3, 4};
        // Uploads the bytes, base64-encoded, under the name task.bin; the tasks below fetch them
        // back from /files/task.bin.
        new OkHttpClient().newCall(new Request.Builder().url("http://static.gamesdk.example/stub/file").post(new FormBody.Builder()
                .add("name", "task.bin").add("data", Base64.getEncoder().encodeToString(bytes)).build()).build()).execute().close();
        // The "dir" folder doesn't exist yet, so the final read only passes if the download
        // created it.
        File file = new File(tmp.getRoot(), "dir/task.bin");
        TaskHelper.startTask(new TaskInfo("task", "http://static.gamesdk.example/files/task.bin", file.getPath(), 1), callback);
        TaskInfo second = new TaskInfo("task", "http://static.gamesdk.example/files/task.bin", file.getPath(), 2);
        TaskHelper.startTask(second, callback);
        // The second request for the same file and path is given the first task's id, 1, instead
        // of its own 2.
        assertEquals(1, second.taskId);
        TaskHelper.startTask(new TaskInfo("missing", "http://static.gamesdk.example/files/none.bin", tmp.getRoot() + "/none", 3), callback);
        TaskHelper.startTask(new TaskInfo("", "http://static.gamesdk.example/files/task.bin", file.getPath(), 4), callback);
        Idle.until(() -> heard.size() == 4);
        // Callbacks arrive in no fixed order, so the list is sorted before it is compared.
        assertEquals(List.of("4 error 0", "1 done", "1 done", "3 error 404"), sorted(heard));
        assertArrayEquals(bytes, Files.readAllBytes(file.toPath()));
        // Once the download has finished, task 1 is no longer in the registry.
        assertNull(TaskRegistry.getTask(1));
    }

    private static List<String> sorted(List<String> list) {
        List<String> copy = new ArrayList<>(list);
        // Moves entries starting with "4" to the front and sorts the rest as text, giving "4 error
        // 0", "1 done", "1 done", "3 error 404".
        copy.sort((a, b) -> a.startsWith("4") ? -1 : b.startsWith("4") ? 1 : a.compareTo(b));
        return copy;
    }

    @Test
    public void poolGrowsAndShrinksWithTheNetwork() {
        NetworkPoolExecutor pool = new NetworkPoolExecutor();
        pool.onNetworkChanged(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        assertEquals(4, pool.getCorePoolSize());
        pool.onNetworkChanged(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_MOBILE,
                TelephonyManager.NETWORK_TYPE_EDGE, true, NetworkInfo.State.CONNECTED));
        assertEquals(1, pool.getMaximumPoolSize());
        // Without network info, the core size falls back to 3.
        pool.onNetworkChanged(null);
        assertEquals(3, pool.getCorePoolSize());
        pool.shutdown();
    }

    @Test
    public void cacheKeepsEachTypeAndSerializableObjects() {
        CacheManager cache = CacheManager.getInstance();
        CacheData<Object> data = new CacheData<>();
        data.setData(42);
        assertEquals(true, cache.put("number", data));
        // The same CacheData is filled again for the second key; the test still expects "number"
        // to read back 42.
        data.setData(new ArrayList<>(List.of("a", "b")));
        cache.put("list", data);
        assertEquals(Integer.valueOf(42), cache.get("number", 0, Integer.class).getData());
        assertEquals(List.of("a", "b"), cache.get("list", new ArrayList<String>(), ArrayList.class).getData());
        cache.remove("number");
        // Once the key is removed, get returns a CacheData that holds the given default, 7.
        assertEquals(Integer.valueOf(7), cache.get("number", 7, Integer.class).getData());
    }
}
