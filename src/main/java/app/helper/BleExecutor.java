package app.helper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * One thread for the BLE link: device replies are handled, and commands written, one at a time
 * in order (same shape as TaskExecutor).
 */
public class BleExecutor {
    public static volatile BleExecutor INSTANCE;
    public ExecutorService executor;

    public BleExecutor() {
        executor = Executors.newSingleThreadExecutor();
    }

    public static BleExecutor getInstance() {
        if (INSTANCE == null) {
            synchronized (BleExecutor.class) {
                if (INSTANCE == null) {
                    INSTANCE = new BleExecutor();
                }
            }
        }
        return INSTANCE;
    }

    /**
     * Stops the thread and clears the instance, so the next getInstance() builds a new one.
     */
    public void shutdown() {
        if (executor != null) {
            executor.shutdownNow();
            INSTANCE = null;
        }
    }

    public void execute(Runnable command) {
        executor.execute(command);
    }
}
