package editor;

import mvp.MvpView;

/**
 * View side of an editor tool panel. The undo/redo state reaches a panel under several names; each
 * form hands on to the next, so a panel overrides whichever one it implements and receives the state
 * whatever form the presenter calls.
 */
public interface BaseEditorListener extends MvpView {
    default void onStateChanged(boolean canUndo, boolean canRedo) {
        updateUndoRedo(canUndo, canRedo);
    }

    default void updateUndoRedo(boolean canUndo, boolean canRedo) {
        onUndoRedoChanged(canUndo, canRedo);
    }

    default void onUndoRedoChanged(boolean canUndo, boolean canRedo) {
        setUndoRedoState(canUndo, canRedo);
    }

    default void setUndoRedoState(boolean canUndo, boolean canRedo) {
        setUndoRedoEnable(canUndo, canRedo);
    }

    default void setUndoRedoEnable(boolean canUndo, boolean canRedo) {
    }
}
