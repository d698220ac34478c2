/*
 * Receives undo and redo availability and schedules an UndoRedoApplyAction for them through
 * SuspendHelper.instance.runInMain, returning Unit.
 */
package com.brarelor.panel.text;

import com.alrivik.feature.mellazo2.dialog.SuspendHelper;

import app.functions.BinaryAction;

import kotlin.Unit;

public final class UndoRedoStateAction implements BinaryAction {
    public final TextPanel panel;
    public UndoRedoStateAction(TextPanel panel) { this.panel = panel; }
    @Override
    public final Object invoke(Object undoEnabled, Object redoEnabled) {
        // Both arguments must be Booleans. Null or any other type throws before scheduling, and
        // the apply action keeps the unboxed values.
        SuspendHelper.instance.runInMain(new UndoRedoApplyAction(panel, ((Boolean) undoEnabled).booleanValue(), ((Boolean) redoEnabled).booleanValue()));
        return Unit.INSTANCE;
    }
}
