package com.veltatix.editor.adjust.interf;

import com.veltatix.editor.common.mvp.UndoRedoPresenter;
import listeners.TabListener;

/**
 * Groups the nested types that callers name as AdjustContract.*.
 */
public interface AdjustContract {

    /**
     * Adjust presenter base with undo and redo, typed to TabListener.
     */
    public static abstract class AdjustPresenter extends UndoRedoPresenter<TabListener> {

    }
}
