/*
 * Drives text-based undo and redo. The text can be read as null, is set non-null, and can be
 * cleared, undone or discarded.
 */
package com.brarelor.panel;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface UndoRedoController {
    @Nullable
    String getText();

    void setText(@NotNull String text);

    void clear();

    void undo();

    void discard();
}
