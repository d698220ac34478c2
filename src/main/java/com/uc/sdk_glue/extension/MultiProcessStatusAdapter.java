/*
 * Relays process lifecycle notifications to the IMultiProcessStatus given at construction.
 * notifyProcessGone reorders its arguments, moving the boolean to second place in onProcessGone.
 */
package com.uc.sdk_glue.extension;

import com.uc.proc.ProcLifecycleListener;
import com.uc.webview.export.extension.IMultiProcessStatus;

public final class MultiProcessStatusAdapter implements ProcLifecycleListener {
    public final IMultiProcessStatus status;

    public MultiProcessStatusAdapter(IMultiProcessStatus s) {
        this.status = s;
    }

    public final void notifyProcessReady(int i, int s) {
        this.status.onProcessReady(i, s);
    }

    public final void notifyProcessGone(int i, int s, boolean t) {
        this.status.onProcessGone(i, t, s);
    }
}
