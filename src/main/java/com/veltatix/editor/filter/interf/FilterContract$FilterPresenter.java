package com.veltatix.editor.filter.interf;

import com.veltatix.editor.common.mvp.UndoRedoPresenter;

import app.editor.filter.FilterCallback;

/**
 * Filter presenter with undo/redo support, driving a FilterCallback view.
 */
public abstract class FilterContract$FilterPresenter extends UndoRedoPresenter<FilterCallback> {
}
