/*
 * Forwards the load-more wrapper's callback to SKAssetListView.handleLoadMore, which asks the
 * presenter for more assets when loading more is enabled.
 */
package com.meltabex.homepage.view.main.asset;

import com.github.nukc.LoadMoreWrapper.LoadMoreAdapter;

public final class LoadMoreListener implements LoadMoreAdapter.OnLoadMoreListener {
    public final SKAssetListView view;

    public LoadMoreListener(SKAssetListView view) {
        this.view = view;
    }

    @Override
    public final void a(LoadMoreAdapter.Enabled loadMoreStatus) {
        SKAssetListView.handleLoadMore(view, loadMoreStatus);
    }
}
