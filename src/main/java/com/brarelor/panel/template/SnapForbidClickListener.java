/*
 * Handles a click by logging a statistics event. When the view model has draft history, it also
 * clears the template, dims the clicked view, disables the compare view and clears the node
 * selection.
 */
package com.brarelor.panel.template;

import android.view.View;
import android.widget.ImageView;

import ai.editor.stat.BrareLorStats;
import ai.editor.stat.PageStatTracker;

import kotlin.Result;
import kotlin.ResultKt;
import kotlin.Unit;

public final class SnapForbidClickListener implements View.OnClickListener {
    public final AbsFlatTemplatePanel panel;
    public SnapForbidClickListener(ImageView imageView, AbsFlatTemplatePanel panel) { this.panel = panel; }
    @Override public final void onClick(View view) {
        try {
            // Any throwable from the logging call is caught and dropped, so the reset steps below
            // still run.
            BrareLorStats.instance.statClick("snap_panel", "snap_forbid_click", new java.util.HashMap<String, String>(), new java.util.HashMap<String, String>());
        } catch (Throwable t) { }
        var panel = this.panel;
        // Without draft history the click only logs and changes nothing. With history, the view is
        // dimmed to 0.4 alpha after the template is cleared.
        if (panel.getViewModel().hasDraftHistory()) {
            panel.getViewModel().clearTemplate(true);
            view.setAlpha(0.4f);
            panel.getCompareView().setEnabled(false);
            panel.getViewModel().selectNode(null, true);
        }
    }
}
