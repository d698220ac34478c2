/*
 * Page-change listener for the merged tab view. It forwards each new position, along with the
 * history window captured when the tab view was built, to the controller's static dispatch method,
 * which calls its private page handler.
 */
package com.alrivik.feature.bookmarkhis.bookmarkhistorymerge;

import com.alrivik.feature.bookmarkhis.bookmarkhistorymerge.view.BookmarkHistoryTabView;
import com.alrivik.feature.bookmarkhis.history.view.HistoryWindow;

public final class BookmarkHistoryTabCallback implements BookmarkHistoryTabView.OnPageChangedListener {
    public final BookmarkHistoryController controller;
    public final HistoryWindow window;

    public BookmarkHistoryTabCallback(BookmarkHistoryController controller, HistoryWindow window) {
        this.controller = controller;
        this.window = window;
    }

    @Override
    public void onPageChanged(int position) {
        BookmarkHistoryController.dispatchPageChanged(controller, window, position);
    }
}
