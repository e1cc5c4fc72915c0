/*
 * Provides a shared bounded worker pool and helpers to test for the main thread, refuse to run on
 * it, or move work onto it. runOnMainThread runs the work at once on the main thread; from any
 * other thread it posts a Pair of the runnable and an optional CountDownLatch as message 1 to a
 * lazily created MainHandler. MainHandler runs the runnable and counts the latch down, which lets
 * a waiting caller resume. Every method except getWorkerExecutor and the constructors first asks
 * PatchProxy whether a replacement is supported and, if so, uses that instead.
 */
package unnamed;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Pair;

import com.base.autopathbase.ChangeQuickRedirect;
import com.calvalio.cobbler.patch.PatchProxy;
import com.calvalio.cobbler.patch.PatchProxyResult;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

public class ThreadUtils {

    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * Runs 5 core threads and grows to 10 only once 50 tasks are queued; extra threads end after 1
     * idle minute. With 10 busy threads and a full queue, DiscardPolicy drops the new task without
     * an exception: 5 running and 50 queued let 5 more threads start, and the 61st task is
     * dropped.
     */
    public static final ThreadPoolExecutor workerExecutor = new ThreadPoolExecutor(
            5,
            10,
            1,
            TimeUnit.MINUTES,
            new LinkedBlockingQueue<Runnable>(50),
            new NamedThreadFactory(),
            new ThreadPoolExecutor.DiscardPolicy());

    public static boolean isMainThread() {

        PatchProxyResult patch = PatchProxy.proxy(new Object[]{}, null, changeQuickRedirect, true, 559, new Class[]{}, Boolean.TYPE);
        // The main thread is the one whose looper is the main looper.
        return patch.isSupported ? ((Boolean) patch.result).booleanValue() : Looper.myLooper() == Looper.getMainLooper();
    }

    public static void runOnMainThread(Runnable runnable, boolean waiting) {
        PatchProxyResult patch = PatchProxy.proxy(new Object[]{runnable, new Byte(waiting ? (byte) 1 : (byte) 0)}, null, changeQuickRedirect, true, 561, new Class[]{Runnable.class, Boolean.TYPE}, Void.TYPE);
        if (patch.isSupported) {
            return;
        }
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            runnable.run();
            return;
        }
        // A latch is made only when the caller waits; the handler skips the countdown when it is
        // null.
        CountDownLatch countDownLatch = null;
        if (waiting) {
            countDownLatch = new CountDownLatch(1);
        }
        Pair<Runnable, CountDownLatch> pair = new Pair<Runnable, CountDownLatch>(runnable, countDownLatch);
        // Uses what = 1 because MainHandler ignores every other code.
        getMainHandler().obtainMessage(1, pair).sendToTarget();
        if (waiting) {
            try {
                // Blocks until handleMessage counts down, which its finally block does even if the
                // runnable throws.
                pair.second.await();
            } catch (InterruptedException e) {
                // If interrupted, the wait is logged and the method returns, while the posted
                // runnable may still run later.
                BgcLogger.error("BgcPlugin", e);
            }
        }
    }

    public static void checkNotMainThread() {
        PatchProxyResult patch = PatchProxy.proxy(new Object[]{}, null, changeQuickRedirect, true, 564, new Class[]{}, Void.TYPE);
        // Throws on the main thread unless a patch replacement is supported.
        if (!patch.isSupported && isMainThread()) {
            throw new RuntimeException("run in main thread");
        }
    }

    public static ThreadPoolExecutor getWorkerExecutor() {
        return workerExecutor;
    }

    public static class NamedThreadFactory implements ThreadFactory {
        public static ChangeQuickRedirect changeQuickRedirect;
        public final AtomicInteger threadCount = new AtomicInteger(0);

        public NamedThreadFactory() {
        }

        @Override
        public Thread newThread(Runnable runnable) {
            PatchProxyResult patch = PatchProxy.proxy(new Object[]{runnable}, this, changeQuickRedirect, false, 567, new Class[]{Runnable.class}, Thread.class);
            if (patch.isSupported) {
                return (Thread) patch.result;
            }
            // Numbers threads per factory instance from 0: bpp-worker-0, bpp-worker-1, and so on.
            return new Thread(runnable, "bpp-worker-" + this.threadCount.getAndIncrement());
        }
    }

    /**
     * Created on first use by getMainHandler.
     */
    public static Handler mainHandler;

    public static Handler getMainHandler() {
        PatchProxyResult patch = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 565, new Class[0], Handler.class);
        if (patch.isSupported) {
            return (Handler) patch.result;
        }
        // Holding the class lock lets concurrent first calls create only one handler.
        synchronized (ThreadUtils.class) {
            if (mainHandler == null) {
                mainHandler = new MainHandler();
            }
            return mainHandler;
        }
    }

    public static class MainHandler extends Handler {
        public static ChangeQuickRedirect changeQuickRedirect;

        public MainHandler() {
            // Bound to the main looper whatever thread creates it, so messages always run on the
            // main thread.
            super(Looper.getMainLooper());
        }

        @SuppressWarnings("unchecked")
        @Override
        public void handleMessage(Message msg) {
            PatchProxyResult patch = PatchProxy.proxy(new Object[]{msg}, this, changeQuickRedirect, false, 566, new Class[]{Message.class}, Void.TYPE);
            if (patch.isSupported) {
                return;
            }
            if (msg.what != 1) {
                return;
            }
            Pair<Runnable, CountDownLatch> pair
                    = (Pair<Runnable, CountDownLatch>) msg.obj;
            // The finally block releases a waiting caller even if the runnable throws; without it
            // that caller would block forever.
            try {
                pair.first.run();
            } finally {
                if (pair.second != null) {
                    pair.second.countDown();
                }
            }
        }
    }

}
