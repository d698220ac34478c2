package com.alrivik.feature.bookmarkhis.bookmarkhistorymerge.view.searchbar;

import android.content.Context;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;

import presenter.BasePresenter;
import presenter.PresenterAware;

/**
 * View side of the search bar contract. A presenter, delivered through setPresenter, drives the
 * bar through these accessors.
 */
public abstract class BkSearchBarContract$View extends FrameLayout implements PresenterAware {
    public BkSearchBarContract$View(@NonNull Context context) {
        super(context);
    }

    public abstract EditText getEditText();

    public abstract void exitSearch();

    public abstract void onThemeChanged();

    public abstract void setEmptyTipVisible(boolean visible);

    @Override
    public abstract void setPresenter(BasePresenter presenter);

    public abstract View getClearBtn();

    public abstract View getContainer();
}
