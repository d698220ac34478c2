/*
 * Dialog dismiss listener that marks the manager's panel as no longer showing and, when a callback
 * was given, reports false to it.
 */
package com.alrivik.feature.study.edit.pay;

import android.content.DialogInterface;

import com.bririlin.kmp.base.utils.ValueCallback2;

public final class DismissCallback implements DialogInterface.OnDismissListener {
    public final ExportSvipPayManager manager;
    public final ValueCallback2 callback;

    public DismissCallback(ExportSvipPayManager manager, ValueCallback2 callback) {
        this.manager = manager;
        this.callback = callback;
    }

    @Override
    public final void onDismiss(DialogInterface sheet) {
        // Cleared before the callback runs, so code reached from the callback already sees the
        // panel as closed.
        this.manager.panelShowing = false;
        ValueCallback2 callback = this.callback;
        if (callback != null) {
            callback.onReceiveValue(false);
        }

    }
}
