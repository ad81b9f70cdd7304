/*
 * Wraps a Runnable as a scheduler task that records its submission time and task context. Running
 * it executes the block and then calls the context's afterTask in a finally block. That way the
 * context learns the task has finished even when the block throws.
 */
package dispatch;

import kotlinx.coroutines.DebugStringsKt;

public final class ScheduledTask extends BaseTask {
    public final Runnable block;

    public ScheduledTask(Runnable runnable, long submissionTime, TaskContext taskContext) {
        super(submissionTime, taskContext);
        this.block = runnable;
    }

    @Override
    public void run() {
        try {
            this.block.run();
        } finally {
            this.taskContext.afterTask();
        }
    }

    @Override
    public String toString() {
        // Produces the form Task[SimpleName@hexAddress, submissionTime, taskContext], which
        // identifies the wrapped block and not this wrapper.
        StringBuilder builder = new StringBuilder("Task[");
        builder.append(DebugStringsKt.getClassSimpleName(this.block));
        builder.append('@');
        builder.append(DebugStringsKt.getHexAddress(this.block));
        builder.append(", ");
        builder.append(this.submissionTime);
        builder.append(", ");
        builder.append(this.taskContext);
        builder.append(']');
        return builder.toString();
    }

}
