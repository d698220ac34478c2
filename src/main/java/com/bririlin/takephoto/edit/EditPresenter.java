package com.bririlin.takephoto.edit;

/**
 * Has no methods. Callers cast it to EditPresenterImpl to reach the flow methods.
 */
public interface EditPresenter {
}
