/*
 * Builds search file items from the stored list, stamps each one with the keyword, then switches
 * to the UI thread so the presenter can apply them.
 */
package com.alrivik.feature.searchpage.searchbar;

import com.ucweb.common.util.thread.ThreadManager;

import java.util.ArrayList;
import java.util.List;

import app.velvavio.SearchFileItem;

public final class PresenterUpdateRunnable implements Runnable {
    public final SearchBarPresenter presenter;
    public final List items;
    public final String keyword;

    public PresenterUpdateRunnable(SearchBarPresenter presenter, List items, String keyword) {
        this.presenter = presenter;
        this.items = items;
        this.keyword = keyword;
    }

    @Override
    public final void run() {
        SearchBarPresenter presenter = this.presenter;
        // The cast requires buildFileItems to return an ArrayList; the false argument is passed
        // through unchanged.
        ArrayList<SearchFileItem> fileItems = (ArrayList<SearchFileItem>) presenter.buildFileItems(items, false);
        // An empty result skips both the keyword loop and the UI-thread post, so the presenter is
        // left untouched.
        if (!fileItems.isEmpty()) {
            for (SearchFileItem item : fileItems) {
                item.setKeyword(keyword);
            }
            // Every item is tagged before this post, so the UI thread sees the finished list.
            ThreadManager.runOnUiThread(() -> SearchBarPresenter.applyFileItems(presenter, fileItems));
        }
    }
}
