package com.alrivik.feature.searchpage.main;

import app.talranor.WebTurboManager;

/**
 * Turbo callback that carries the search page presenter, so the JS bridges can read its history.
 */
public final class PresenterHolder implements WebTurboManager.TurboCallback {

    public final SearchPagePresenter presenter;

    public PresenterHolder(SearchPagePresenter presenter) {
        this.presenter = presenter;
    }
}
