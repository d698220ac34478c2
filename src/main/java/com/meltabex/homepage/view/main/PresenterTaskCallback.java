package com.meltabex.homepage.view.main;

import search.SearchTask;

/**
 * Keeps a reference to the presenter and adds no callback overrides.
 */
public final class PresenterTaskCallback implements SearchTask.SearchView2 {

    public final SKMainPagePresenter presenter;

    public PresenterTaskCallback(SKMainPagePresenter presenter) {
        this.presenter = presenter;
    }
}
