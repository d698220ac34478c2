package com.bririlin.takephoto.edit;

/**
 * Callers cast it to EditPresenterImpl to reach the flow methods.
 */
public interface EditPresenter {
    /** Attaches the page that shows the picture; same as EditPresenterImpl.attachView. */
    void setView(EditView view);

    /** Shows the picture to crop; same as EditPresenterImpl.showPicture. */
    void setPicture(com.bririlin.takephoto.impl.Picture picture);
}
