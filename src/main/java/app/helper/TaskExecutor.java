/*
 * Lazily created singleton around one single-thread executor, so tasks passed to execute run one
 * at a time in submission order. shutdown stops the executor with shutdownNow and clears INSTANCE,
 * so the next getInstance builds a fresh one.
 */
package app.helper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class TaskExecutor {
    public static volatile TaskExecutor INSTANCE;
    public ExecutorService executor;

    public TaskExecutor() {
        executor = Executors.newSingleThreadExecutor();
    }

    public static TaskExecutor getInstance() {
        if (INSTANCE == null) {
            synchronized (TaskExecutor.class) {
                if (INSTANCE == null) {
                    INSTANCE = new TaskExecutor();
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
            INSTANCE = null;
        }
    }

    public void execute(Runnable command) {
        // After shutdown, a reference kept to the old instance rejects new tasks with
        // RejectedExecutionException.
        executor.execute(command);
    }

}
