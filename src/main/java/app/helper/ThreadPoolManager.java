/*
 * Lazily created singleton around a ThreadPoolExecutor sized from the CPU count, with the same
 * shutdown-and-rebuild scheme as TaskExecutor: shutdown clears INSTANCE so the next getInstance
 * makes a new pool.
 */
package app.helper;

import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class ThreadPoolManager {
    public static volatile ThreadPoolManager INSTANCE;
    public ThreadPoolExecutor executor;
    public int corePoolSize;
    public int maximumPoolSize;
    public long keepAliveTime;
    public TimeUnit unit;

    public ThreadPoolManager() {
        int cpuCount = Runtime.getRuntime().availableProcessors();
        // With 4 processors the pool has 9 core threads and at most 10 threads.
        corePoolSize = 2 * cpuCount + 1;
        maximumPoolSize = 2 * cpuCount + 2;
        // The one-minute keep-alive only removes threads above corePoolSize, because core threads
        // are not allowed to time out here.
        keepAliveTime = 1L;
        unit = TimeUnit.MINUTES;

        // The LinkedBlockingQueue has no bound, so once the core threads are busy, new tasks wait
        // in the queue instead of creating extra threads. AbortPolicy then rejects tasks mainly
        // after shutdown.
        executor = new ThreadPoolExecutor(
                corePoolSize,
                maximumPoolSize,
                keepAliveTime,
                unit,
                new LinkedBlockingQueue<>(), Executors.defaultThreadFactory(),
                new ThreadPoolExecutor.AbortPolicy()
        );
    }

    public static ThreadPoolManager getInstance() {
        if (INSTANCE == null) {
            synchronized (ThreadPoolManager.class) {
                if (INSTANCE == null) {
                    INSTANCE = new ThreadPoolManager();
                }
            }
        }
        return INSTANCE;
    }

    /**
     * shutdownNow 让池立即停,
     * 同时清空单例实例,让下一次 getInstance() 重建一份新的
     */
    public void shutdown() {
        if (executor != null) {
            executor.shutdownNow();
            // shutdownNow interrupts running tasks and removes queued ones; the list of tasks it
            // returns is not used.
            INSTANCE = null;
        }
    }

    public void execute(Runnable runnable) {
        executor.execute(runnable);
    }
}
