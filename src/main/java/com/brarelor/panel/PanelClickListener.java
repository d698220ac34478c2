/*
 * Routes clicks that pass SafeClickListener's own handling to the panel's onCompareDown.
 */
package com.brarelor.panel;

import android.view.View;

import click.SafeClickListener;

public final class PanelClickListener extends SafeClickListener {
    final AbsToolPanel panel;

    PanelClickListener(AbsToolPanel panel) {
        this.panel = panel;
    }

    @Override
    protected void onSafeClick(View v) {
        this.panel.onCompareDown();
    }
}
