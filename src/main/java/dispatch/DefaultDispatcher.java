/*
 * Provides the one shared default coroutine dispatcher, a SchedulerDispatcher sized from the
 * LocaleUtil pool constants. It refuses to close. When asked for a parallelism limit at or above
 * the core pool size, it returns itself instead of a limited view.
 */
package dispatch;

import concurrent.Parallelism;

import kotlinx.coroutines.CoroutineDispatcher;

public final class DefaultDispatcher extends SchedulerDispatcher {
    public static final DefaultDispatcher INSTANCE;

    public DefaultDispatcher() {
        super(LocaleUtil.CORE_POOL_SIZE, LocaleUtil.MAX_POOL_SIZE, LocaleUtil.IDLE_WORKER_KEEP_ALIVE, LocaleUtil.SCHEDULER_NAME);
    }

    @Override
    public void close() {
        throw new UnsupportedOperationException("Dispatchers.Default cannot be closed");
    }

    @Override
    public CoroutineDispatcher limitedParallelism(int parallelism) {
        Parallelism.check(parallelism);
        // Example: if CORE_POOL_SIZE is 4, asking for 8 returns this dispatcher and asking for 2
        // returns a limited one.
        return parallelism >= LocaleUtil.CORE_POOL_SIZE ? this : super.limitedParallelism(parallelism);
    }

    @Override
    public String toString() {
        return "Dispatchers.Default";
    }

    static {
        INSTANCE = new DefaultDispatcher();
    }

}
