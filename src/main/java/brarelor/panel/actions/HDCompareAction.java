/*
 * Runnable that has the HD tool panel's compare view update itself from the edit history captured
 * at construction; each run repeats the same update against the same two references.
 */
package brarelor.panel.actions;

import com.brarelor.panel.edit.view.HDToolPanelView;
import com.bririlin.kmp_ai_studio.image_editor.history.v3.EditHistory;

public final class HDCompareAction implements Runnable {
    public final HDToolPanelView panelView;
    public final EditHistory history;

    public HDCompareAction(HDToolPanelView hDToolPanelView, EditHistory editHistory) {
        this.panelView = hDToolPanelView;
        this.history = editHistory;
    }

    @Override // java.lang.Runnable
    public final void run() {
        this.panelView.getCompareView().updateFromHistory(this.history);
    }
}
