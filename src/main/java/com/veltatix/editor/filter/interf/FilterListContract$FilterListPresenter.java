package com.veltatix.editor.filter.interf;

import com.veltatix.editor.common.mvp.Presenter;

/**
 * Filter list presenter whose view type is left as Object.
 */
public abstract class FilterListContract$FilterListPresenter extends Presenter<Object> {

}
