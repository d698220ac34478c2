package com.alrivik.feature.bookmarkhis.bookmarkhistorymerge.view.searchbar;

import android.content.Context;
import android.widget.EditText;
import android.widget.FrameLayout;
import androidx.annotation.NonNull;
import presenter.BasePresenter;
import presenter.PresenterAware;

/**
 * Groups the nested types that callers name as BkSearchBarContract.*.
 */
public interface BkSearchBarContract {

    /**
     * View side of the search bar contract. A presenter, delivered through setPresenter, drives the
     * bar through these accessors.
     */
    public static abstract class View extends FrameLayout implements PresenterAware {
        public View(@NonNull Context context) {
            super(context);
        }

        public abstract EditText getEditText();

        public abstract void exitSearch();

        public abstract void onThemeChanged();

        public abstract void setEmptyTipVisible(boolean visible);

        @Override
        public abstract void setPresenter(BasePresenter presenter);

        public abstract android.view.View getClearBtn();

        public abstract android.view.View getContainer();
    }
}
