/*
 * Runnable for the clip tool panel that hides the panel's undo/redo view and then binds it to the
 * edit history given at construction.
 */
package brarelor.panel.actions;

import com.brarelor.panel.AbsToolPanel;
import com.brarelor.panel.edit.view.ClipToolPanelView;
import com.bririlin.kmp_ai_studio.image_editor.history.v3.EditHistory;

public final class ClipUndoRedoAction implements Runnable {
    public final ClipToolPanelView panelView;
    public final EditHistory history;

    public ClipUndoRedoAction(ClipToolPanelView clipToolPanelView, EditHistory editHistory) {
        this.panelView = clipToolPanelView;
        this.history = editHistory;
    }

    @Override // java.lang.Runnable
    public final void run() {
        AbsToolPanel panel = this.panelView;
        // Visibility 8 is View.GONE, applied before binding the history.
        panel.getUndoRedoView().setVisibility(8);
        panel.getUndoRedoView().bindHistory(this.history);
    }
}
