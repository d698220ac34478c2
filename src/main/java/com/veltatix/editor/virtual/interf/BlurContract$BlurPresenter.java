package com.veltatix.editor.virtual.interf;

import com.veltatix.editor.common.mvp.UndoRedoPresenter;

/**
 * Presenter base for the blur menu; its view is driven through the TransformListener callbacks.
 */
public abstract class BlurContract$BlurPresenter extends UndoRedoPresenter<contract.TransformListener> {
}
