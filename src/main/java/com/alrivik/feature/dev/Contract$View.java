package com.alrivik.feature.dev;

import presenter.BasePresenter;
import presenter.PresenterAware;

import android.content.Context;

import com.alrivik.ui.widget.BaseTitleBarView;

/**
 * Base for the debug-info page: a title-bar window whose presenter supplies the text through
 * setContent.
 */
public abstract class Contract$View extends BaseTitleBarView implements PresenterAware {
    public Contract$View(Context context) {
        super(context);
    }

    @Override
    public abstract void setPresenter(BasePresenter basePresenter);

    public abstract void setContent(String text);
}
