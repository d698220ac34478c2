package com.uc.base.process_launcher;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.uc.proc.ProcessEntry;
import com.uc.proc.ProcessGroup;

/**
 * Hands out the child-process slots of one process group. All calls are made on the group's
 * handler thread.
 */
public abstract class ChildProcessAllocatorBase {
    public final ProcessGroup group;
    public final Handler handler;

    public ChildProcessAllocatorBase(final ProcessGroup group) {
        this.group = group;
        this.handler = group.getHandler();
    }

    public final boolean isOnHandlerThread() {
        return this.handler.getLooper() == Looper.myLooper();
    }

    /** Starts a connection for the entry's slot, or returns null when the slot is in use. */
    public abstract ChildProcessConnection allocate(Context context, Bundle bundle, ConnectionCallback callback, ProcessEntry entry);
}
