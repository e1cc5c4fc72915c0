/*
 * Runs background tasks on one shared thread pool, created together with the helper on the first
 * getInstance call and replaceable through resetExecutor. execute hands work to the current
 * executor, falling back to a plain new thread when there is no executor or it has been shut down.
 * Pool threads come from DefaultThreadFactory, which names them and makes them non-daemon at
 * normal priority.
 */
package com.calvalio.base.utils;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

public class ThreadPoolHelper {
    public static volatile ThreadPoolHelper instance;

    public static volatile ExecutorService executor;

    public static final Object lock = new Object();

    public static ThreadPoolHelper getInstance() {
        if (instance == null) {
            synchronized (lock) {
                if (instance == null) {
                    // Five core threads, up to 100 in all, idle extras ended after 120 seconds;
                    // the SynchronousQueue holds no tasks, so each submission needs a free or new
                    // thread, and once 100 are busy DiscardPolicy drops the task silently.
                    executor = new ThreadPoolExecutor(5, 100, 120L, TimeUnit.SECONDS, new SynchronousQueue<Runnable>(), new DefaultThreadFactory(), new ThreadPoolExecutor.DiscardPolicy());
                    instance = new ThreadPoolHelper();
                }
            }
        }
        return instance;
    }

    public void resetExecutor(int corePoolSize, int maximumPoolSize, long keepAliveTime) {
        // The old executor is replaced and then shut down, and its running tasks continue. The same
        // no-queue, discard-when-full behavior applies.
        ExecutorService old = executor;
        // keepAliveTime is read as seconds.
        executor = new ThreadPoolExecutor(corePoolSize, maximumPoolSize, keepAliveTime, TimeUnit.SECONDS, new SynchronousQueue<Runnable>(), new DefaultThreadFactory(), new ThreadPoolExecutor.DiscardPolicy());
        if (old != null) {
            old.shutdown();
        }
    }

    public void execute(Runnable command) {
        try {
            if (executor == null || executor.isShutdown()) {
                // Any exception from submitting or starting is swallowed, so the caller never
                // learns that a task did not run.
                new Thread(command).start();
            } else {
                executor.execute(command);
            }
        } catch (Throwable th) {
            // nothing to do
        }
    }


    public static class DefaultThreadFactory implements ThreadFactory {
        public static final AtomicInteger poolNumber = new AtomicInteger(1);
        public final ThreadGroup group;
        public final AtomicInteger threadNumber = new AtomicInteger(1);
        public final String namePrefix;

        public DefaultThreadFactory() {
            SecurityManager s = System.getSecurityManager();
            group = (s != null) ? s.getThreadGroup() : Thread.currentThread().getThreadGroup();
            // poolNumber is static, so each new factory, including one made by resetExecutor,
            // takes the next number: pool-1-thread-1 from the first, pool-2-thread-1 from the
            // next.
            namePrefix = "pool-" + poolNumber.getAndIncrement() + "-thread-";
        }

        @Override
        public Thread newThread(Runnable r) {
            Thread t = new Thread(group, r, namePrefix + threadNumber.getAndIncrement(), 0);
            if (t.isDaemon())
                t.setDaemon(false);
            if (t.getPriority() != Thread.NORM_PRIORITY)
                t.setPriority(Thread.NORM_PRIORITY);
            return t;
        }
    }
}
