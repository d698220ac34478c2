/*
 * Wraps an optional SearchPageCallback and runs the search page teardown in onFinish before
 * delegating to it. The teardown hides and resets the history view, restores the input area
 * bottom, and sends MSG_SEARCH_PAGE_CLOSED through the event dispatcher. It also detaches and
 * stops the search box, releases the input simulator, dismisses the guide, turns intention search
 * off, removes the sug tag and UBox views, and starts FPS tracking under statKey. onPrepare only
 * forwards to the wrapped callback.
 */
package com.alrivik.feature.searchpage.main;

import android.view.View;

import fps.FpsReporter;
import message.EventDispatcher;
import message.MessageIds;

class PageCloseCallback implements SearchPageCallback {

    private final SearchPagePresenter presenter;
    private final String statKey;
    private final SearchPageCallback callback;

    PageCloseCallback(SearchPagePresenter presenter, String statKey, SearchPageCallback callback) {
        this.presenter = presenter;
        this.statKey = statKey;
        this.callback = callback;
    }

    @Override
    public void onPrepare() {
        if (callback != null) {
            callback.onPrepare();
        }
    }

    @Override
    public void onFinish() {
        SearchPagePresenter.setPageVisible(presenter, false);
        SearchPagePresenter.getHistoryView(presenter).setVisibility(View.GONE);
        SearchPagePresenter.getHistoryView(presenter).reset();

        SearchPagePresenter.getInputAreaUI(presenter).restoreBottom();

        EventDispatcher.getInstance().sendMessage(MessageIds.MSG_SEARCH_PAGE_CLOSED);

        if (null != SearchPagePresenter.getSearchBox(presenter)) {
            // 移除搜索框监听
            SearchPagePresenter.getSearchBox(presenter).setSearchListener(null);
        }

        if (null != SearchPagePresenter.getInputSimulatorView(presenter)) {
            SearchPagePresenter.getInputSimulatorView(presenter).release();
        }

        if (null != SearchPagePresenter.getSearchBox(presenter)) {
            SearchPagePresenter.getSearchBox(presenter).stopAnimation();
        }

        if (null != SearchPagePresenter.getGuidePresenter(presenter)) {
            SearchPagePresenter.getGuidePresenter(presenter).dismiss();
        }

        presenter.setIntentionSearchEnabled(false);

        SearchPagePresenter.destroySugTagView(presenter);

        SearchPagePresenter.closeUBoxView(presenter);

        FpsReporter.trackFpsStart(statKey);

        // The wrapped callback runs last, so it sees a page that is already torn down.
        if (callback != null) {
            callback.onFinish();
        }
    }
}
