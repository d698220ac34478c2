/*
 * Bridges the data source callback to the presenter. It carries the refresh flag, the list count
 * taken before the request and the request's extras, then hands them to dispatchResult along with
 * the result.
 */
package com.talvovex.xchannel.mvp;

import java.util.List;
import java.util.Map;

import app.card.factory.ItemModel;

class PresenterLoadCallback implements ListDataSource.ListLoadCallback {
    final boolean refresh;
    final int listCount;
    final Map extras;
    final XChannelListPresenter presenter;

    PresenterLoadCallback(XChannelListPresenter presenter, boolean refresh, int listCount, Map extras) {
        this.presenter = presenter;
        this.refresh = refresh;
        this.listCount = listCount;
        this.extras = extras;
    }

    @Override
    public void onLoaded(boolean success, List<ItemModel> data, int count) {
        presenter.dispatchResult(success, refresh, data, count, listCount, extras);
    }
}
