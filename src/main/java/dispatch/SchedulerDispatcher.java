/*
 * Base coroutine dispatcher that owns a TaskScheduler built from its core and maximum pool sizes,
 * keep-alive time and name. Ordinary dispatches go through TaskScheduler.dispatchDefault with no
 * task context. dispatchInternal lets callers such as IoDispatcher pass a context and a
 * tail-dispatch flag straight to the scheduler.
 */
package dispatch;

import java.util.concurrent.Executor;

import kotlin.coroutines.CoroutineContext;
import kotlinx.coroutines.ExecutorCoroutineDispatcher;

public abstract class SchedulerDispatcher extends ExecutorCoroutineDispatcher {

    public final int corePoolSize;
    public final int maxPoolSize;
    public final long idleWorkerKeepAlive;
    public final String schedulerName;
    public TaskScheduler executor;

    public SchedulerDispatcher(
            int corePoolSize,
            int maxPoolSize,
            long idleWorkerKeepAlive,
            String schedulerName) {
        this.corePoolSize = corePoolSize;
        this.maxPoolSize = maxPoolSize;
        this.idleWorkerKeepAlive = idleWorkerKeepAlive;
        this.schedulerName = schedulerName;
        // createExecutor reads the four fields above, so they must be assigned before this call.
        this.executor = createExecutor();
    }
    @Override
    public Executor
    getExecutor() {
        return this.executor;
    }

    /**
     * Each call builds a new scheduler; the constructor stores the one this dispatcher uses.
     */
    public final TaskScheduler
    createExecutor() {
        return new TaskScheduler(this.corePoolSize, this.maxPoolSize, this.idleWorkerKeepAlive, this.schedulerName);
    }

    public final void
    dispatchInternal(Runnable block, TaskContext context, boolean tailDispatch) {

        this.executor.dispatch(block, context, tailDispatch);

    }

    @Override

    public void
    dispatch(CoroutineContext context, Runnable block) {
        // The two dispatch paths differ only in the tailDispatch flag, false here and true in
        // dispatchYield.
        TaskScheduler.dispatchDefault(this.executor, block, null, false, 6, null);
    }

    @Override
    public void
    dispatchYield(CoroutineContext context, Runnable block) {
        TaskScheduler.dispatchDefault(this.executor, block, null, true, 2, null);
    }

}
