/*
 * Runnable that has the expand tool panel's compare view update itself from the edit history
 * captured at construction, with no visibility change; panel and history are fixed once built.
 */
package brarelor.panel.actions;

import com.brarelor.panel.edit.view.ExpandToolPanelView;
import com.bririlin.kmp_ai_studio.image_editor.history.v3.EditHistory;

public final class ExpandCompareAction implements Runnable {
    public final ExpandToolPanelView panelView;
    public final EditHistory history;

    public ExpandCompareAction(ExpandToolPanelView expandToolPanelView, EditHistory editHistory) {
        this.panelView = expandToolPanelView;
        this.history = editHistory;
    }

    @Override // java.lang.Runnable
    public final void run() {
        this.panelView.getCompareView().updateFromHistory(this.history);
    }
}
