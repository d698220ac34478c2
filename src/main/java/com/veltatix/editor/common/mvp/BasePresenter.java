/*
 * Presenter with a second type parameter M, which BaseMvpActivity instantiates and passes to the
 * presenter's constructor.
 */
package com.veltatix.editor.common.mvp;

import mvp.MvpView;

public abstract class BasePresenter<V extends MvpView, M> extends Presenter<V> {

}
