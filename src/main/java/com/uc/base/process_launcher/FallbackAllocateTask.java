/*
 * Completes an allocation that skipped binding. It logs a warning and reports the connection
 * through the allocator's latest StartCallbackWrapper. That wrapper passes the connection to the
 * caller and schedules PostStartTask, which returns the entry to the free map.
 */
package com.uc.base.process_launcher;

import com.uc.proc.ProcLog;

public final class FallbackAllocateTask implements Runnable {
    public final ChildProcessAllocator allocator;
    public final ChildProcessConnection connection;

    public FallbackAllocateTask(final ChildProcessAllocator allocator, final ChildProcessConnection connection) {
        this.allocator = allocator;
        this.connection = connection;
    }

    @Override
    public final void run() {
        final ChildProcessAllocator allocator = this.allocator;
        final ChildProcessConnection childProcessConnection = this.connection;
        ProcLog.warn(allocator.allocatorName, "allocate: fallback states, call onChildProcessDied directly");
        allocator.lastCallback.onStarted(childProcessConnection);
    }
}
