package brarelor.callbacks;

import com.brarelor.panel.edit.EditPanel;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

/**
 * Main-thread step that pushes the canUndo and canRedo flags into the panel's undo/redo view.
 */
public final class UndoRedoStateTask implements Function0 {
    public final EditPanel panel;
    public final boolean canUndo;
    public final boolean canRedo;

    public UndoRedoStateTask(EditPanel editPanel, boolean z6, boolean z7) {
        this.panel = editPanel;
        this.canUndo = z6;
        this.canRedo = z7;
    }

    @Override
    public final Object invoke() {
        int i = EditPanel.INITIAL_INDEX;
        this.panel.getUndoRedoView().updateState(this.canUndo, this.canRedo);
        return Unit.INSTANCE;
    }
}
