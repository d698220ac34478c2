package com.uc.base.process_launcher;

import android.content.Intent;

import com.uc.proc.PreStartupGlue;
import com.uc.proc.ProcLog;
import com.uc.proc.ProcessEntry;
import com.uc.proc.ServiceMonitor;

/**
 * A connection to the service the pre-startup step already prepared: binding and unbinding go
 * through PreStartup (see PreStartupGlue) under the entry's connection type, which is 2 for a
 * non-render process, 0 for render modes 1 and 11 and 1 for the other render modes.
 */
public final class PreStartupConnection extends ChildServiceConnection {
    public final int connectionType;
    public final ServiceMonitor monitor;
    public final String serviceName;

    public PreStartupConnection(final Intent intent, final ConnectionHolder holder, final ProcessEntry processEntry) {
        super(intent, holder);
        this.connectionType = processEntry.procType == 0
                ? (processEntry.mode != 11 && processEntry.mode != 1 ? 1 : 0) : 2;
        this.monitor = processEntry.monitor;
        this.serviceName = processEntry.qualifyName("PSC");
    }

    @Override
    public final boolean bind() {
        this.monitor.logEventWithDetails(3, null, null, null);
        try {
            final Object result = PreStartupGlue.bindMethod.invoke(null, this.connectionType, this);
            this.bound = !(result instanceof Boolean) || (Boolean) result;
        } catch (Throwable t) {
            ProcLog.error(this.serviceName, "bind exception", t);
            this.bound = false;
        }
        return this.bound;
    }

    @Override
    public final void unbind() {
        if (this.bound) {
            this.monitor.logEventWithDetails(20, this.serviceName, "unbind", null);
            try {
                PreStartupGlue.unbindMethod.invoke(null, this.connectionType);
            } catch (Throwable t) {
                ProcLog.error(this.serviceName, "unbind exception", t);
            }
            this.bound = false;
        }
    }
}
