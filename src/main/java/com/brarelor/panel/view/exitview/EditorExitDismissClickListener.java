/*
 * Bound to an EditorExitView; on a click passed through SafeClickListener, onSafeClick reads the
 * view's current callback into a local and returns.
 */
package com.brarelor.panel.view.exitview;

import android.view.View;

import click.SafeClickListener;

public final class EditorExitDismissClickListener extends SafeClickListener {
    final EditorExitView view;

    EditorExitDismissClickListener(EditorExitView view) {
        this.view = view;
    }

    @Override
    protected void onSafeClick(View view) {
        EditorExitView.Callback callback = this.view.callback;
    }
}
