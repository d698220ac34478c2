/*
 * Runnable that binds the cutout tool panel's undo/redo view to the edit history captured at
 * construction; the view is looked up from the panel each time run is called, not stored.
 */
package brarelor.panel.actions;

import com.brarelor.panel.edit.view.CutoutToolPanelView;
import com.bririlin.kmp_ai_studio.image_editor.history.v3.EditHistory;

public final class CutoutUndoRedoAction implements Runnable {
    public final CutoutToolPanelView panelView;
    public final EditHistory history;

    public CutoutUndoRedoAction(CutoutToolPanelView cutoutToolPanelView, EditHistory editHistory) {
        this.panelView = cutoutToolPanelView;
        this.history = editHistory;
    }

    @Override // java.lang.Runnable
    public final void run() {
        this.panelView.getUndoRedoView().bindHistory(this.history);
    }
}
