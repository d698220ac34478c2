/*
 * Runnable that binds the HD tool panel's undo/redo view to the edit history captured at
 * construction; the undo/redo view is fetched from the panel on every run.
 */
package brarelor.panel.actions;

import com.brarelor.panel.edit.view.HDToolPanelView;
import com.bririlin.kmp_ai_studio.image_editor.history.v3.EditHistory;

public final class HDUndoRedoAction implements Runnable {
    public final HDToolPanelView panelView;
    public final EditHistory history;

    public HDUndoRedoAction(HDToolPanelView hDToolPanelView, EditHistory editHistory) {
        this.panelView = hDToolPanelView;
        this.history = editHistory;
    }

    @Override // java.lang.Runnable
    public final void run() {
        this.panelView.getUndoRedoView().bindHistory(this.history);
    }
}
