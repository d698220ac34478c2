package com.alrivik.feature.dev;

import presenter.BasePresenter;
import presenter.PresenterAware;
import android.content.Context;
import com.alrivik.ui.widget.BaseTitleBarView;
import java.util.List;

/**
 * Groups the nested types that callers name as WalleVersionInfoContract.*.
 */
public interface WalleVersionInfoContract {

    /**
     * Base for the Walle version page: a title-bar window that lists the strings its presenter
     * provides.
     */
    public static abstract class View extends BaseTitleBarView implements PresenterAware {
        public View(Context context) {
            super(context);
        }

        @Override
        public abstract void setPresenter(BasePresenter basePresenter);

        public abstract void setContent(List<String> list);
    }
}
