/*
 * Runnable for the clip tool panel that hides the panel's compare view and then refreshes it from
 * the edit history given at construction.
 */
package brarelor.panel.actions;

import com.brarelor.panel.AbsToolPanel;
import com.brarelor.panel.edit.view.ClipToolPanelView;
import com.bririlin.kmp_ai_studio.image_editor.history.v3.EditHistory;

public final class ClipCompareAction implements Runnable {
    public final ClipToolPanelView panelView;
    public final EditHistory history;

    public ClipCompareAction(ClipToolPanelView clipToolPanelView, EditHistory editHistory) {
        this.panelView = clipToolPanelView;
        this.history = editHistory;
    }

    @Override // java.lang.Runnable
    public final void run() {
        AbsToolPanel panel = this.panelView;
        // Visibility 8 is View.GONE, applied before the history update.
        panel.getCompareView().setVisibility(8);
        panel.getCompareView().updateFromHistory(this.history);
    }
}
