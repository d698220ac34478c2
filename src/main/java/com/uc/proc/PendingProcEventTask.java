/*
 * Deferred process-ready callback that ServiceMonitor queues while no listener is set and runs
 * when one is registered.
 */
package com.uc.proc;

import com.uc.sdk_glue.extension.MultiProcessStatusAdapter;

public final class PendingProcEventTask implements Runnable {
	public final PendingCallbackHolder holder;
	public final int pid;
	public final int state;

	public PendingProcEventTask(PendingCallbackHolder holder, int pid, int state) {
		this.holder = holder;
		this.pid = pid;
		this.state = state;
	}

	@Override
	public final void run() {
		PendingCallbackHolder holder = this.holder;
		int pid = this.pid;
		int state = this.state;

    	ProcLifecycleListener listener = holder.listener;
    	// The listener is read at run time, so a task replayed after the listener was set to null
    	// does nothing.
    	if (listener != null) {
    		((MultiProcessStatusAdapter) listener).notifyProcessReady(pid, state);
    	}
	}
}
