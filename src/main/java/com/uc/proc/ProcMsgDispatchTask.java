/*
 * Runnable that records on the entry's monitor whether a message reports attaching to or detaching
 * from AwContents. msg.arg2 equal to 1 logs the attach event, and any other value logs the detach
 * event.
 */
package com.uc.proc;

public final class ProcMsgDispatchTask implements Runnable {
    public final ProcMsg msg;
    public final ProcessEntry handler;

    public ProcMsgDispatchTask(ProcMsg m, ProcessEntry h) {
        this.msg = m;
        this.handler = h;
    }

    @Override
    public final void run() {
        // Reading the field triggers ServiceMonitor's static initialization.
        int monitorState = ServiceMonitor.sCurrentState;
        // 2 = ATTACHED_TO_AWCONTENTS, 31 = DETACHED_FROM_AWCONTENTS (see ProcEvent)
        int event = this.msg.arg2 == 1 ? 2 : 31;
        this.handler.monitor.logEventWithDetails(event, null, null, null);
    }
}
