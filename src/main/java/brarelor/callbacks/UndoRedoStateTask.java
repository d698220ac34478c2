/*
 * Deferred task queued by UndoRedoDispatcher. When invoked, it pushes the undo and redo flags
 * captured at construction to the panel's undo/redo view in one updateState call.
 */
package brarelor.callbacks;

import com.brarelor.panel.edit.EditPanel;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class UndoRedoStateTask implements Function0 {
    public final EditPanel panel;
    public final boolean canUndo;
    public final boolean canRedo;

    public UndoRedoStateTask(EditPanel editPanel, boolean canUndo, boolean canRedo) {
        this.panel = editPanel;
        this.canUndo = canUndo;
        this.canRedo = canRedo;
    }

    @Override
    public final Object invoke() {
        int i = EditPanel.INITIAL_INDEX;
        this.panel.getUndoRedoView().updateState(this.canUndo, this.canRedo);
        return Unit.INSTANCE;
    }
}
