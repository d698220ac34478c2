/*
 * Bound to a ToolPanelExitView; on a click passed through SafeClickListener, onSafeClick reads the
 * view's current callback into a local and returns.
 */
package com.brarelor.panel.view.exitview;

import android.view.View;

import click.SafeClickListener;

public final class ToolPanelExitClickListener extends SafeClickListener {
    final ToolPanelExitView view;

    ToolPanelExitClickListener(ToolPanelExitView view) {
        this.view = view;
    }

    @Override
    protected void onSafeClick(View view) {
        ToolPanelExitView.Callback callback = this.view.callback;
    }
}
