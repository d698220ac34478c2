/*
 * Base for the Android ServiceConnection used to bind a child service. Subclasses implement bind
 * and unbind and maintain the bound flag. The callbacks here forward connect and disconnect events
 * to the ChildProcessConnection kept in the ConnectionHolder. Each callback calls the connection
 * directly when already on its handler's looper, and otherwise posts a task, so the connection
 * sees these events on its own handler thread.
 */
package com.uc.base.process_launcher;

import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Looper;

import org.chromium.base.TraceEvent;

public abstract class ChildServiceConnection implements ServiceConnection {
    public final ConnectionHolder holder;
    public final Intent intent;
    /**
     * Set by the subclass's bind and cleared by its unbind; BoundServiceConnection.unbind reads it
     * to decide whether to call unbindService.
     */
    public boolean bound;

    public ChildServiceConnection(final Intent intent, final ConnectionHolder holder) {
        this.intent = intent;
        this.holder = holder;
    }

    public abstract boolean bind();

    public abstract void unbind();

    public final Bundle getIntentExtras() {
        return this.intent.getExtras();
    }

    @Override
    public final void onServiceConnected(final ComponentName componentName, final IBinder binder) {
        final ConnectionHolder holder = this.holder;
        try {
            TraceEvent.begin("ChildProcessConnection.onServiceConnectedA", (String)null);
            holder.connection.entry.monitor.logEventWithDetails(7, holder.connection.logTag, "onServiceConnected", null);
            // Binder callbacks can arrive on the separate binder handler thread that
            // ChildConnectionFactory sets up, which is why the looper is compared before calling
            // in directly.
            if (holder.connection.handler.getLooper() == Looper.myLooper()) {
                holder.connection.onServiceConnected(binder);
            }
            else {
                holder.connection.handler.post((Runnable)new ServiceConnectedTask(holder, binder));
            }
        }
        finally {
            TraceEvent.end("ChildProcessConnection.onServiceConnectedA", (String)null);
        }
    }

    @Override
    public final void onServiceDisconnected(final ComponentName componentName) {
        final ConnectionHolder connectionHolder = this.holder;
        connectionHolder.connection.entry.monitor.logEventWithDetails(21, connectionHolder.connection.logTag, "onServiceDisconnected", null);
        if (connectionHolder.connection.handler.getLooper() == Looper.myLooper()) {
            connectionHolder.connection.onServiceDisconnected();
        }
        else {
            connectionHolder.connection.handler.post((Runnable)new ServiceDisconnectTask(connectionHolder));
        }
    }
}
