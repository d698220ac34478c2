package app.widget.search;

import widgetbase.AppWidgetUpdater;

/**
 * Runnable that asks the widget updater to refresh the widget_search_tool_4x1 widget when the app goes to the
 * background; the name must match SearchToolAppWidgetManager.getWidgetName().
 */
public final class WidgetSearchToolStatRunnable implements Runnable {
    public final SearchToolAppWidgetManager manager;

    public WidgetSearchToolStatRunnable(SearchToolAppWidgetManager widgetManager) {
        this.manager = widgetManager;
    }

    @Override
    public final void run() {
        AppWidgetUpdater.getInstance(this.manager.context).refreshWidget("widget_search_tool_4x1");
    }
}
