/*
 * Deferred process-gone callback queued by ServiceMonitor until a listener exists, then run with
 * the listener current at that moment.
 */
package com.uc.proc;

import com.uc.sdk_glue.extension.MultiProcessStatusAdapter;

public final class PendingProcGoneTask implements Runnable {
	public final PendingCallbackHolder holder;
	public final int pid;
	public final boolean crashed;
	public final int crashCount;

	public PendingProcGoneTask(PendingCallbackHolder holder, int pid, boolean crashed, int crashCount) {
		this.holder = holder;
		this.pid = pid;
		this.crashed = crashed;
		this.crashCount = crashCount;
	}

	@Override
	public final void run() {
		PendingCallbackHolder holder = this.holder;
		int pid = this.pid;
		boolean crashed = this.crashed;
		int crashCount = this.crashCount;

    	ProcLifecycleListener listener = holder.listener;
    	// The adapter takes the crash count before the crashed flag, the reverse of the
    	// constructor's order.
    	if (listener != null) {
    		((MultiProcessStatusAdapter) listener).notifyProcessGone(pid, crashCount, crashed);
    	}
	}
}
