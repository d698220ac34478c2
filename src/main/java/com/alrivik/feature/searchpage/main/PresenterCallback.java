/*
 * Callback whose onFinish records query history; onPrepare does nothing, and the presenter
 * argument is ignored.
 */
package com.alrivik.feature.searchpage.main;

import history.QueryHistory;

class PresenterCallback implements SearchPageCallback {
    PresenterCallback(SearchPagePresenter presenter) {
    }

    @Override
    public void onPrepare() {

    }

    @Override
    public void onFinish() {
        QueryHistory.getInstance().record();
    }
}
