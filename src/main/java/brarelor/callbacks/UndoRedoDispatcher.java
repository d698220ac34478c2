/*
 * Unboxes undo and redo availability, which arrive as two untyped arguments, and queues an
 * UndoRedoStateTask through SuspendHelper.runInMain. That task later hands both flags to the
 * panel's undo/redo view.
 */
package brarelor.callbacks;

import com.brarelor.panel.edit.EditPanel;
import com.alrivik.feature.mellazo2.dialog.SuspendHelper;

import app.functions.BinaryAction;

import kotlin.Unit;

public final class UndoRedoDispatcher implements BinaryAction<Object, Object, Unit>, kotlin.jvm.functions.Function2<Object, Object, Unit> {
    public final EditPanel panel;

    public UndoRedoDispatcher(EditPanel editPanel) {
        this.panel = editPanel;
    }

    @Override
    public final Unit invoke(Object canUndo, Object canRedo) {
        // Both arguments must be Booleans; a null or any other type throws here before anything is
        // queued.
        boolean booleanValue = ((Boolean) canUndo).booleanValue();
        boolean booleanValue2 = ((Boolean) canRedo).booleanValue();
        int i = EditPanel.INITIAL_INDEX;
        SuspendHelper.INSTANCE.runInMain(new UndoRedoStateTask(this.panel, booleanValue, booleanValue2));
        return Unit.INSTANCE;
    }
}
