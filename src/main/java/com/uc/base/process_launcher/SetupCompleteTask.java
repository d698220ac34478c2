/*
 * Handles the child's pid report on the connection's handler thread. The report is ignored when
 * the connection has stopped or has no start callback. Otherwise the pid is recorded once and the
 * pending start is completed.
 */
package com.uc.base.process_launcher;

import com.uc.proc.ProcLog;

public final class SetupCompleteTask implements Runnable {
    public final ParentProcessStub stub;
    public final String processName;
    public final int pid;

    public SetupCompleteTask(final ParentProcessStub stub, final String processName, final int pid) {
        this.stub = stub;
        this.processName = processName;
        this.pid = pid;
    }

    @Override
    public final void run() {
        final ParentProcessStub stub = this.stub;
        final String processName = this.processName;
        final int pid = this.pid;
        if (stub.connection.stopped) {
            ProcLog.warn(stub.connection.logTag, "service disconnected, ignore SETUP_CONNECTION_COMPLETE_B");
        }
        else if (stub.connection.callback == null) {
            ProcLog.warn(stub.connection.logTag, "handle exception or stopped state, ignore SETUP_CONNECTION_COMPLETE_B");
        }
        else {
            stub.connection.monitor.logEventWithDetails(48, stub.connection.logTag, processName, null);
            // childPid stays 0 until the first report; a second report is only logged and leaves
            // the first pid and pendingStart as they were.
            if (stub.connection.childPid != 0) {
                ProcLog.error(stub.connection.logTag, "sendPid was called more than once: pid=%d", stub.connection.childPid);
            }
            else {
                stub.connection.childPid = pid;
                assert pid != 0 : "Child service claims to be run by a process of pid=0.";
                // The pending start gets onStarted with this connection and is then cleared, so
                // this task fires it at most once.
                if (stub.connection.pendingStart != null) {
                    stub.connection.pendingStart.callback.onStarted(stub.connection);
                }
                stub.connection.pendingStart = null;
            }
            stub.connection.monitor.logEventWithDetails(49, stub.connection.logTag, processName, null);
        }
    }
}
