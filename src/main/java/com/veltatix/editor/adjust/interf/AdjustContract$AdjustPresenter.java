package com.veltatix.editor.adjust.interf;

import com.veltatix.editor.common.mvp.UndoRedoPresenter;

import listeners.TabListener;

/**
 * Adjust presenter base with undo and redo, typed to TabListener.
 */
public abstract class AdjustContract$AdjustPresenter extends UndoRedoPresenter<TabListener> {

}
