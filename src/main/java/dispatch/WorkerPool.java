/*
 * Task queue that always builds its TaskQueue base with the flag false.
 */
package dispatch;

import concurrent.TaskQueue;

public final class WorkerPool extends TaskQueue {

    public WorkerPool() {
        super(false);
    }

}
