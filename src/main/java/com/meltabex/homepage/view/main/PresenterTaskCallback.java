/*
 * Holds the main page presenter as a SearchProvider.SearchView2 and declares no methods of its
 * own.
 */
package com.meltabex.homepage.view.main;

import app.homepage.search.SearchProvider;

public final class PresenterTaskCallback implements SearchProvider.SearchView2 {

    public final SKMainPagePresenter presenter;

    public PresenterTaskCallback(SKMainPagePresenter presenter) {
        this.presenter = presenter;
    }
}
