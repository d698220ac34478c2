/*
 * Hands out one connection per process entry of a ProcessGroup, keyed by processId, and starts the
 * service bind for it. allocate must run on the allocator's handler thread. It moves the entry
 * from the free map to the in-use map and wraps the caller's callback in a StartCallbackWrapper.
 * Reporting a start through that wrapper schedules PostStartTask, which calls onChildDied to
 * return the entry to the free map and replay queued tasks. An entry that is already in use makes
 * allocate return null.
 */
package com.uc.base.process_launcher;

import android.content.ComponentName;
import android.content.Context;
import android.os.Bundle;
import android.util.SparseArray;

import java.util.ArrayDeque;
import java.util.Queue;

import org.chromium.base.TraceEvent;

import com.uc.proc.ProcLog;
import com.uc.proc.ProcTypeNames;
import com.uc.proc.ProcessEntry;
import com.uc.proc.ProcessGroup;

public final class ChildProcessAllocator extends ChildProcessAllocatorBase {
    /**
     * Holds the ProcessEntry itself for each idle processId, while inUseConnections holds the
     * ChildProcessConnection created for it; the assertions expect a processId to sit in only one
     * of the two.
     */
    public final SparseArray freeConnections;
    public final SparseArray inUseConnections;
    /**
     * Only the wrapper from the most recent allocate; FallbackAllocateTask reads this field when
     * it runs, not when it is posted.
     */
    public StartCallbackWrapper lastCallback;
    public final String allocatorName;
    /**
     * Runnables that are replayed and then dropped each time onChildDied frees an entry.
     */
    public final Queue pendingTasks;

    public ChildProcessAllocator(final ProcessGroup processGroup) {
        super(processGroup);
        this.pendingTasks = new ArrayDeque();
        this.allocatorName = ((processGroup.type == 1) ? (ProcTypeNames.getProcTypeName(processGroup.type) + ".FSA") : (ProcTypeNames.getProcTypeName(processGroup.type) + ".FSA"));
        assert processGroup.count > 0;
        this.inUseConnections = new SparseArray(processGroup.count);
        this.freeConnections = new SparseArray(processGroup.count);
        for (final ProcessEntry processEntry : processGroup.processes) {
            this.freeConnections.append(processEntry.processId, (Object)processEntry);
        }
    }

    @Override
    public final ChildProcessConnection allocate(final Context context, final Bundle bundle, final ConnectionCallback connectionCallback, final ProcessEntry processEntry) {
        assert this.isOnHandlerThread();
        ChildProcessConnection connection;
        // A missing free entry means this processId is already allocated or was never in the
        // group, so no second connection is made.
        if (this.freeConnections.get(processEntry.processId) == null) {
            connection = null;
        }
        else {
            this.freeConnections.remove(processEntry.processId);
            assert this.inUseConnections.get(processEntry.processId) == null;
            connection = new ChildProcessConnection(context, new ComponentName(context.getPackageName(), processEntry.processName), bundle, processEntry);
            this.inUseConnections.append(processEntry.processId, connection);
        }
        if (connection == null) {
            return null;
        }
        final StartCallbackWrapper lastCallback = this.lastCallback = new StartCallbackWrapper(this.allocatorName, this, connectionCallback);
        // For an entry flagged bound, no bind is attempted. The posted FallbackAllocateTask
        // reports the connection as started, and that report in turn frees the entry again.
        if (processEntry.bound) {
            this.handler.post((Runnable)new FallbackAllocateTask(this, connection));
            return connection;
        }
        try {
            TraceEvent.begin("ChildProcessConnection.start", (String)null);
            assert connection.runsOnLauncherThread();
            assert connection.connectionParams == null : "setupConnection() called before start() in ChildProcessConnection.";
            connection.callback = lastCallback;
            assert connection.runsOnLauncherThread();
            assert !connection.bindingStarted;
            // A failed bind is reported asynchronously by ConnectionFailureTask, which calls
            // onStarted once with this connection; the connection is still returned to the caller
            // here.
            if (!connection.serviceConnection.bind()) {
                ProcLog.error(connection.logTag, "Failed to establish the service connection.");
                connection.handler.post((Runnable)new ConnectionFailureTask(connection));
            }
            else {
                connection.onBindSucceeded();
                connection.entry.monitor.logEventWithDetails(4, null, null, null);
            }
        }
        finally {
            TraceEvent.end("ChildProcessConnection.start", (String)null);
        }
        return connection;
    }

    @Override
    public final String toString() {
        return "[" + this.allocatorName + ": " + this.group + "]";
    }

    public final void onChildDied(final ChildProcessConnection childProcessConnection) {
        final ProcessEntry entry = childProcessConnection.entry;
        assert this.inUseConnections.get(entry.processId) != null;
        this.inUseConnections.remove(entry.processId);
        assert this.freeConnections.get(entry.processId) == null;
        this.freeConnections.append(entry.processId, (Object)entry);
        if (!this.pendingTasks.isEmpty()) {
            // Tasks are copied and the queue is cleared before any of them run, so a task that
            // queues more work adds it to the emptied queue and it is not run in this pass.
            final ArrayDeque arrayDeque = new ArrayDeque(this.pendingTasks);
            this.pendingTasks.clear();
            for (final Runnable runnable : (ArrayDeque<Runnable>) arrayDeque) {
                runnable.run();
            }
        }
        this.pendingTasks.isEmpty();
    }
}
