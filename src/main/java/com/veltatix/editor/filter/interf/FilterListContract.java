package com.veltatix.editor.filter.interf;

import com.veltatix.editor.common.mvp.Presenter;

/**
 * Groups the nested types that callers name as FilterListContract.*.
 */
public interface FilterListContract {

    /**
     * Filter list presenter whose view type is left as Object.
     */
    public static abstract class FilterListPresenter extends Presenter<mvp.MvpView> {

    }
}
