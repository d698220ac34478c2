package com.veltatix.editor.filter.interf;

import com.veltatix.editor.common.mvp.UndoRedoPresenter;
import app.editor.filter.FilterCallback;

/**
 * Groups the nested types that callers name as FilterContract.*.
 */
public interface FilterContract {

    /**
     * Filter presenter with undo/redo support, driving a FilterCallback view.
     */
    public static abstract class FilterPresenter extends UndoRedoPresenter<FilterCallback> {
    }
}
