/*
 * Runnable that binds the remove tool panel's undo/redo view to the edit history captured at
 * construction; the view's visibility is not touched, unlike in ClipUndoRedoAction.
 */
package brarelor.panel.actions;

import com.brarelor.panel.edit.view.RemoveToolPanelView;
import com.bririlin.kmp_ai_studio.image_editor.history.v3.EditHistory;

public final class RemoveUndoRedoAction implements Runnable {
    public final RemoveToolPanelView panelView;
    public final EditHistory history;

    public RemoveUndoRedoAction(RemoveToolPanelView removeToolPanelView, EditHistory editHistory) {
        this.panelView = removeToolPanelView;
        this.history = editHistory;
    }

    @Override // java.lang.Runnable
    public final void run() {
        this.panelView.getUndoRedoView().bindHistory(this.history);
    }
}
