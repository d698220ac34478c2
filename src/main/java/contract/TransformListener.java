package contract;

import editor.BaseEditorListener;

/** View side of the blur tool: told to redraw its blur state after an edit, undo or redo. */
public interface TransformListener extends BaseEditorListener {
    void refreshBlurState();
}
