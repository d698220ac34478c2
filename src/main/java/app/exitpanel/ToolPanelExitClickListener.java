/*
 * Click handler that hides the ToolPanelExitView given at construction, whichever view was
 * actually clicked.
 */
package app.exitpanel;

import android.view.View;

import com.brarelor.panel.view.exitview.ToolPanelExitView;

public final class ToolPanelExitClickListener implements View.OnClickListener {
    public final ToolPanelExitView view;

    public ToolPanelExitClickListener(ToolPanelExitView toolPanelExitView) {
        this.view = toolPanelExitView;
    }

    @Override
    public final void onClick(View view) {
        ToolPanelExitView toolPanelExitView = this.view;
        int i = ToolPanelExitView.DEFAULT_VALUE;
        // GONE rather than INVISIBLE, so the panel also stops taking up space in its parent's
        // layout.
        toolPanelExitView.setVisibility(View.GONE);
    }
}
