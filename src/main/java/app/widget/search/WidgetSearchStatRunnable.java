package app.widget.search;

import widgetbase.AppWidgetUpdater;

/**
 * Runnable that asks the widget updater to refresh the widget_search_4x1 widget when the app goes to the
 * background; the name must match SearchAppWidgetManager.getWidgetName().
 */
public final class WidgetSearchStatRunnable implements Runnable {
    public final SearchAppWidgetManager manager;

    public WidgetSearchStatRunnable(SearchAppWidgetManager widgetManager) {
        this.manager = widgetManager;
    }

    @Override
    public final void run() {
        AppWidgetUpdater.getInstance(this.manager.context).refreshWidget("widget_search_4x1");
    }
}
