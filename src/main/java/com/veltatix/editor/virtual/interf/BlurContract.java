package com.veltatix.editor.virtual.interf;

import com.veltatix.editor.common.mvp.UndoRedoPresenter;

/**
 * Groups the nested types that callers name as BlurContract.*.
 */
public interface BlurContract {

    /**
     * Presenter base for the blur menu; its view is driven through the TransformListener callbacks.
     */
    public static abstract class BlurPresenter extends UndoRedoPresenter<contract.TransformListener> {
    }
}
