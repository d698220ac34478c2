/*
 * Runnable that binds the expand tool panel's undo/redo view to the edit history captured at
 * construction; both references are final, so one instance always targets the same panel and
 * history.
 */
package brarelor.panel.actions;

import com.brarelor.panel.edit.view.ExpandToolPanelView;
import com.bririlin.kmp_ai_studio.image_editor.history.v3.EditHistory;

public final class ExpandUndoRedoAction implements Runnable {
    public final ExpandToolPanelView panelView;
    public final EditHistory history;

    public ExpandUndoRedoAction(ExpandToolPanelView expandToolPanelView, EditHistory editHistory) {
        this.panelView = expandToolPanelView;
        this.history = editHistory;
    }

    @Override // java.lang.Runnable
    public final void run() {
        this.panelView.getUndoRedoView().bindHistory(this.history);
    }
}
