/*
 * One shared scheduler. Each submit first tells the pool which network is active, then queues the
 * task and keeps its Future under the task, so cancel can find it later.
 */
package unnamed;

import android.app.ActivityThread;
import android.content.Context;
import android.net.ConnectivityManager;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Future;

/**
 * Runs tasks on a pool sized by the network at hand; a cancelled task is taken off the pool.
 */
public class TaskScheduler {
    private static final TaskScheduler INSTANCE = new TaskScheduler();

    private final NetworkPoolExecutor executor = new NetworkPoolExecutor();
    private final Map<Task, Future<?>> running = new ConcurrentHashMap<>();

    public static TaskScheduler getInstance() {
        return INSTANCE;
    }

    public void submit(Task task) {
        Context context = ActivityThread.currentApplication();
        // Without an application the pool keeps whatever network setting it had; when there is no
        // ConnectivityManager, null network info is passed on.
        if (context != null) {
            ConnectivityManager connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            executor.onNetworkChanged(connectivity == null ? null : connectivity.getActiveNetworkInfo());
        }
        running.put(task, executor.submit(task));
    }

    public void cancel(Task task) {
        // The Future is removed first, so a second cancel of the same task finds nothing;
        // cancel(true) also interrupts the thread running the task.
        Future<?> future = running.remove(task);
        if (future != null) {
            future.cancel(true);
        }
    }
}
