/*
 * Runs PriorityRunnable tasks on a pool whose queue orders them by priority, then by sequence, and
 * whose size follows the network type. submit wraps each task in PriorityTask, and the
 * PriorityBlockingQueue orders those through compareTo. onNetworkChanged maps a NetworkInfo to a
 * size and applies it through setPoolSize, which keeps the core and maximum sizes equal. Every
 * method except the constructors first asks PatchProxy whether a replacement is supported, and if
 * so returns its result instead of running its own body.
 */
package unnamed;

import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

import com.base.autopathbase.ChangeQuickRedirect;
import com.base.imageloader.ImageLoader;
import com.calvalio.cobbler.patch.PatchProxy;
import com.calvalio.cobbler.patch.PatchProxyResult;

import java.util.concurrent.Future;
import java.util.concurrent.FutureTask;
import java.util.concurrent.PriorityBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * 按任务优先级排序、按网络类型调整线程数的线程池。
 * 初始3个线程，WiFi/WiMAX/以太网时4个，较慢的移动网络时1或2个。
 */
public class NetworkPoolExecutor extends ThreadPoolExecutor {
    /**
     * Passed to the PatchProxy.proxy calls in submit, setPoolSize and onNetworkChanged.
     */
    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * 初始化默认参数
     */
    public NetworkPoolExecutor() {
        // Core and maximum are both 3 and the queue is unbounded, so the pool never adds threads
        // beyond the core size on its own; waiting tasks queue and are taken in priority order.
        super(3, 3, 0L, TimeUnit.MILLISECONDS, new PriorityBlockingQueue<Runnable>(),
                new ThreadFactories.DefaultThreadFactory());
    }

    @Override
    public Future<?> submit(Runnable task) {
        PatchProxyResult patch = PatchProxy.proxy(new Object[]{task}, this, changeQuickRedirect, false, 1980, new Class[]{Runnable.class}, Future.class);
        if (patch.isSupported) {
            return (Future<?>) patch.result;
        }
        // Calls execute rather than super.submit because the superclass would wrap the task in a
        // plain FutureTask, which the priority queue cannot compare. The cast requires every
        // submitted Runnable to be a PriorityRunnable.
        PriorityTask priorityTask = new PriorityTask((PriorityRunnable) task);
        execute(priorityTask);
        // The PriorityTask is itself the Future, so callers can cancel it or wait on it.
        return priorityTask;
    }

    public final void setPoolSize(int size) {
        PatchProxyResult patch = PatchProxy.proxy(new Object[]{new Integer(size)}, this, changeQuickRedirect, false, 1979, new Class[]{Integer.TYPE}, Void.TYPE);
        if (patch.isSupported) {
            return;
        }
        // The core size may never pass the maximum: growing raises the maximum first.
        if (size > getMaximumPoolSize()) {
            setMaximumPoolSize(size);
        }
        // Core is set before the final maximum so the maximum never falls below the core.
        // Shrinking 4 to 1 lowers the core to 1, then the maximum to 1. Growing 3 to 4 raises the
        // maximum first, then the core.
        setCorePoolSize(size);
        setMaximumPoolSize(size);
    }

    /**
     * 根据网络状态修改线程池容量
     */
    public void onNetworkChanged(NetworkInfo info) {
        PatchProxyResult patch = PatchProxy.proxy(new Object[]{info}, this, changeQuickRedirect, false, 1978, new Class[]{NetworkInfo.class}, Void.TYPE);
        if (patch.isSupported) {
            return;
        }
        // Null or disconnected info falls back to 3, the same size the constructor uses.
        if (info == null || !info.isConnectedOrConnecting()) {
            setPoolSize(3);
            return;
        }
        switch (info.getType()) {
            case ConnectivityManager.TYPE_WIFI:
            case ConnectivityManager.TYPE_WIMAX:
            case ConnectivityManager.TYPE_ETHERNET:
                setPoolSize(4);
                break;
            case ConnectivityManager.TYPE_MOBILE:
                // Mobile links are sized by subtype: GPRS and EDGE get 1, UMTS, CDMA and EVDO get
                // 2, and all other subtypes get 3.
                switch (info.getSubtype()) {
                    case TelephonyManager.NETWORK_TYPE_GPRS:
                    case TelephonyManager.NETWORK_TYPE_EDGE:
                        setPoolSize(1);
                        break;
                    case TelephonyManager.NETWORK_TYPE_UMTS:
                    case TelephonyManager.NETWORK_TYPE_CDMA:
                    case TelephonyManager.NETWORK_TYPE_EVDO_0:
                    case TelephonyManager.NETWORK_TYPE_EVDO_A:
                    case TelephonyManager.NETWORK_TYPE_EVDO_B:
                        setPoolSize(2);
                        break;
                    case TelephonyManager.NETWORK_TYPE_HSDPA:
                    case TelephonyManager.NETWORK_TYPE_HSUPA:
                    case TelephonyManager.NETWORK_TYPE_HSPA:
                        setPoolSize(3);
                        break;
                    case TelephonyManager.NETWORK_TYPE_IDEN:
                    case TelephonyManager.NETWORK_TYPE_EHRPD:
                    case TelephonyManager.NETWORK_TYPE_HSPAP:
                    case TelephonyManager.NETWORK_TYPE_LTE:
                    // These subtypes and any unlisted subtype share the HSPA group's size of 3.
                    default:
                        setPoolSize(3);
                        break;
                }
                break;
            // Connection types not listed above, such as Bluetooth, also get 3.
            default:
                setPoolSize(3);
                break;
        }
    }

    /**
     * 优先级任务，用于区分优先级
     */
    public static final class PriorityTask extends FutureTask<PriorityRunnable>
            implements Comparable {
        public static ChangeQuickRedirect changeQuickRedirect;
        /**
         * Kept so comparisons can read the wrapped task's priority and sequence.
         */
        public final PriorityRunnable task;

        public PriorityTask(PriorityRunnable task) {
            // Passes null as the result, so get() returns null once the task completes.
            super(task, null);
            this.task = task;
        }

        public int comparePriority(PriorityTask tasker) {
            PatchProxyResult patch = PatchProxy.proxy(new Object[]{tasker}, this, changeQuickRedirect, false, 1981, new Class[]{PriorityTask.class}, Integer.TYPE);
            if (patch.isSupported) {
                return ((Integer) patch.result).intValue();
            }
            final ImageLoader.Priority my = task.getPriority();
            final ImageLoader.Priority other = tasker.task.getPriority();
            // A higher priority ordinal sorts first: if mine is 0 and the other's is 2, the result
            // is 2 and this task goes after it. Equal priorities fall back to sequence, so
            // sequence 5 comes before 7 (5 - 7 = -2).
            return my == other ? task.sequence - tasker.task.sequence
                    : other.ordinal() - my.ordinal();
        }

        @Override
        public int compareTo(Object another) {
            PatchProxyResult patch = PatchProxy.proxy(new Object[]{another}, this, changeQuickRedirect, false, 1982, new Class[]{Object.class}, Integer.TYPE);
            if (patch.isSupported) {
                return ((Integer) patch.result).intValue();
            }
            // The cast means the queue may only hold PriorityTask elements.
            return comparePriority((PriorityTask) another);
        }
    }
}
