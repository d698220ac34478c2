package com.alrivik.feature.dev;

import presenter.BasePresenter;
import presenter.PresenterAware;
import android.content.Context;
import com.alrivik.ui.widget.BaseTitleBarView;

/**
 * Groups the nested types that callers name as Contract.*.
 */
public interface Contract {

    /**
     * Base for the debug-info page: a title-bar window whose presenter supplies the text through
     * setContent.
     */
    public static abstract class View extends BaseTitleBarView implements PresenterAware {
        public View(Context context) {
            super(context);
        }

        @Override
        public abstract void setPresenter(BasePresenter basePresenter);

        public abstract void setContent(String text);
    }
}
