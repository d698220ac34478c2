/*
 * Gives a component access to its history stack and an undo/redo controller. The default canUndo
 * and canRedo methods delegate to static helpers, which read the stack and return false when it is
 * null. undoStep steps both the stack and the controller.
 */
package com.brarelor.panel;

import app.aistudio.history.HistoryRecord;
import app.aistudio.history.HistoryStack;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface HistoryControl<T extends HistoryRecord> {
    @Nullable
    HistoryStack<T> getHistory();

    @NotNull
    UndoRedoController getUndoRedoController();

    /** By default answered from the history stack (HistoryHelpers.hasUndo). */
    default boolean canUndo() {
        return HistoryHelpers.hasUndo(this);
    }

    default boolean canRedo() {
        return HistoryHelpers.hasRedo(this);
    }

    /**
     * Static helpers hold the shared logic so the interface defaults and outside callers use the
     * same code path.
     */
    public static final class HistoryHelpers {
        public static <T extends HistoryRecord> boolean hasUndo(@NotNull HistoryControl<T> control) {
            HistoryStack<T> history = control.getHistory();
            return history != null ? history.hasRedo() : false;
        }

        public static <T extends HistoryRecord> boolean hasRedo(@NotNull HistoryControl<T> control) {
            HistoryStack<T> history = control.getHistory();
            return history != null ? history.hasUndo() : false;
        }

        public static <T extends HistoryRecord> void clearAll(@NotNull HistoryControl<T> control) {
            HistoryStack<T> history = control.getHistory();
            if (history != null) {
                history.redo();
            }

            control.getUndoRedoController().discard();
        }

        /**
         * Undoes one step on the stack when one exists. It then always calls undo on the
         * controller, even when the stack is null, so the controller is stepped either way.
         */
        public static <T extends HistoryRecord> void undoStep(@NotNull HistoryControl<T> control) {
            HistoryStack<T> history = control.getHistory();
            if (history != null) {
                history.undo();
            }

            control.getUndoRedoController().undo();
        }
    }
}
