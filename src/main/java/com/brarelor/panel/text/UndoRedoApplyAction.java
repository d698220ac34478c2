/*
 * Sets the enabled states of the text panel's undo-redo view from the two flags fixed at
 * construction. UndoRedoStateAction builds this action and schedules it through runInMain.
 */
package com.brarelor.panel.text;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class UndoRedoApplyAction implements Function0 {
    public final TextPanel panel;
    public final boolean undoEnabled;
    public final boolean redoEnabled;
    public UndoRedoApplyAction(TextPanel panel, boolean undoEnabled, boolean redoEnabled) { this.panel = panel; this.undoEnabled = undoEnabled; this.redoEnabled = redoEnabled; }
    @Override
    public final Object invoke() { panel.getUndoRedoView().setUndoRedoEnabled(undoEnabled, redoEnabled); return Unit.INSTANCE; }
}
