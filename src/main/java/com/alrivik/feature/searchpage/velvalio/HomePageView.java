package com.alrivik.feature.searchpage.velvalio;

import presenter.BasePresenter;

/**
 * A presenter that opens its page when asked (the vertical search settings are shown this way).
 */
public interface HomePageView extends BasePresenter {
    void show();
}
