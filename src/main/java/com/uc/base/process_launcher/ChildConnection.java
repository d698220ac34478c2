// Stand-in for the web engine's launcher-side child connection (the engine's processes are not
// part of this program): it holds the flags ServiceMonitor reads and clears when it stops a child.
// No child is ever bound here, so unbinding only clears the bound flag.
package com.uc.base.process_launcher;

import android.os.Handler;
import android.os.Looper;

public final class ChildConnection {
    /** The launcher thread's handler; stop work from other threads is posted to it. */
    public final Handler launcherHandler;
    public boolean stopped;
    /** A start waiting for its answer; ServiceMonitor completes it with null on stop. */
    public PendingReply pendingReply;
    private boolean bound;

    public ChildConnection(final Handler launcherHandler) {
        this.launcherHandler = launcherHandler;
    }

    public boolean isOnLauncherThread() {
        return this.launcherHandler.getLooper() == Looper.myLooper();
    }

    public void unbind() {
        this.bound = false;
    }
}
