/*
 * Runnable that asks AppWidgetUpdater, built from the manager's context, to refresh
 * widget_bookmark_1x1, the name BookmarkAppWidgetManager reports.
 */
package app.widget.bookmark;

import widgetbase.AppWidgetUpdater;

public final class BookmarkWidgetRefresher implements Runnable {
    public final BookmarkAppWidgetManager manager;
    public BookmarkWidgetRefresher(BookmarkAppWidgetManager bookmarkAppWidgetManager) {
        manager = bookmarkAppWidgetManager;
    }

    @Override
    // Runnable
    public final void run() {
        AppWidgetUpdater.getInstance(manager.context).refreshWidget("widget_bookmark_1x1");
    }
}
