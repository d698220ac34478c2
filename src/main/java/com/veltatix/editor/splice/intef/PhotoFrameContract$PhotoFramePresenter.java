package com.veltatix.editor.splice.intef;

import com.veltatix.editor.common.mvp.UndoRedoPresenter;
import frame.PhotoFrameView;

/**
 * Presenter contract for the photo frame view, carrying undo and redo support.
 */
public abstract class PhotoFrameContract$PhotoFramePresenter extends UndoRedoPresenter<PhotoFrameView> {

}
