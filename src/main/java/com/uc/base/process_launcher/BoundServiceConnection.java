/*
 * Binds a child process service through ServiceBinder, using the binder handler and executor
 * chosen by ChildConnectionFactory. The inherited bound flag records whether bind succeeded, so
 * unbind only calls unbindService after a successful bind. Each bind and each real unbind is
 * logged to the process entry's monitor.
 */
package com.uc.base.process_launcher;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;

import com.uc.proc.ProcLog;
import com.uc.proc.ProcessEntry;
import com.uc.proc.ServiceMonitor;

import java.util.concurrent.Executor;

import org.chromium.base.TraceEvent;

public final class BoundServiceConnection extends ChildServiceConnection {
    public final Handler handler;
    public final Context context;
    public final Executor executor;
    public final int bindFlags;
    public final ServiceMonitor monitor;
    public final String serviceName;

    public BoundServiceConnection(final Context context, final Intent intent,
                           final Handler handler, final HandlerExecutor executor,
                           final ConnectionHolder holder, final ProcessEntry processEntry) {
        super(intent, holder);
        this.serviceName = processEntry.qualifyName("DSC");
        this.context = context;
        // Fixed flags handed to ServiceBinder.bindService on every bind; the constructor never
        // takes them from the caller.
        this.bindFlags = 65;
        this.handler = handler;
        this.executor = executor;
        this.monitor = processEntry.monitor;
    }

    @Override
    public final boolean bind() {
        try {
            TraceEvent.begin("ChildProcessConnection.ChildServiceConnectionImpl.bind", (String)null);
            this.monitor.logEventWithDetails(3, null, null, null);
            // bound keeps the bind result so unbind can skip unbindService when binding failed;
            // the trace is still closed in finally if bindService throws.
            this.bound = ServiceBinder.bindService(this.context, this.intent, this, this.bindFlags, handler, executor);
        }
        finally {
            TraceEvent.end("ChildProcessConnection.ChildServiceConnectionImpl.bind", (String)null);
        }
        return this.bound;
    }

    @Override
    public final void unbind() {
        if (this.bound) {
            this.monitor.logEventWithDetails(20, this.serviceName, "unbindService", null);
            try {
                this.context.unbindService(this);
            }
            catch (Throwable t) {
                ProcLog.error(this.serviceName, "unbindService exception", t);
            }
            this.bound = false;
        }
    }
}
