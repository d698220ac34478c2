package com.veltatix.editor.splice.intef;

import com.veltatix.editor.common.mvp.UndoRedoPresenter;
import app.view.PhotoFrameView;

/**
 * Groups the nested types that callers name as PhotoFrameContract.*.
 */
public interface PhotoFrameContract {

    /**
     * Presenter contract for the photo frame view, carrying undo and redo support.
     */
    public static abstract class PhotoFramePresenter extends UndoRedoPresenter<PhotoFrameView> {

    }
}
