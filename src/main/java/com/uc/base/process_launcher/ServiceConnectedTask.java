/*
 * Carries a connected binder onto the connection's handler thread and calls onServiceConnected
 * there.
 */
package com.uc.base.process_launcher;

import android.os.IBinder;

public final class ServiceConnectedTask implements Runnable {
    public final ConnectionHolder holder;
    public final IBinder binder;

    public ServiceConnectedTask(final ConnectionHolder holder, final IBinder binder) {
        this.holder = holder;
        this.binder = binder;
    }

    @Override
    public final void run() {
        this.holder.connection.onServiceConnected(this.binder);
    }
}
