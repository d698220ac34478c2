/*
 * Runnable that has the remove tool panel's compare view update itself from the edit history
 * captured at construction; unlike the clip variant, the compare view's visibility is left
 * unchanged.
 */
package brarelor.panel.actions;

import com.brarelor.panel.edit.view.RemoveToolPanelView;
import com.bririlin.kmp_ai_studio.image_editor.history.v3.EditHistory;

public final class RemoveCompareAction implements Runnable {
    public final RemoveToolPanelView panelView;
    public final EditHistory history;

    public RemoveCompareAction(RemoveToolPanelView removeToolPanelView, EditHistory editHistory) {
        this.panelView = removeToolPanelView;
        this.history = editHistory;
    }

    @Override // java.lang.Runnable
    public final void run() {
        this.panelView.getCompareView().updateFromHistory(this.history);
    }
}
