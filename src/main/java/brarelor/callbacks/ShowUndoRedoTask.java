/*
 * Runnable that makes the panel's undo/redo view visible and then binds the edit history captured
 * at construction to it.
 */
package brarelor.callbacks;

import com.brarelor.panel.AbsToolPanel;
import com.brarelor.panel.edit.EditPanel;
import com.bririlin.kmp_ai_studio.image_editor.history.v3.EditHistory;

public final class ShowUndoRedoTask implements Runnable {
    public final EditPanel panel;
    public final EditHistory history;

    public ShowUndoRedoTask(EditPanel editPanel, EditHistory editHistory) {
        this.panel = editPanel;
        this.history = editHistory;
    }

    @Override
    public final void run() {
        int i = EditPanel.INITIAL_INDEX;
        AbsToolPanel editPanel = this.panel;
        // The history is bound only after the view is made visible (0 is View.VISIBLE).
        editPanel.getUndoRedoView().setVisibility(0);
        editPanel.getUndoRedoView().bindHistory(this.history);
    }
}
