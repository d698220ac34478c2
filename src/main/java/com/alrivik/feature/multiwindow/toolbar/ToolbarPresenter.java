package com.alrivik.feature.multiwindow.toolbar;

import presenter.BasePresenter;

/**
 * Presenter of the multi-window page's bottom toolbar.
 */
public interface ToolbarPresenter extends BasePresenter {
}
