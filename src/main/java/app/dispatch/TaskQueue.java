/*
 * Lock-free task queue built with single-consumer mode off, so several threads may take tasks.
 */
package app.dispatch;

import kotlinx.coroutines.internal.LockFreeTaskQueue;
import kotlinx.coroutines.scheduling.Task;

public final class TaskQueue extends LockFreeTaskQueue<Task> {

    public TaskQueue() {
        super(false);
    }
}
