/*
 * Runnable that uses the manager's context to ask the widget updater to refresh work
 * "widget_hot_list_1x1", the name getWorkName returns.
 */
package app.widget.hotlist;

import widgetbase.AppWidgetUpdater;

public final class WidgetRefreshTask implements Runnable {
    public final ShortcutHotListAppWidgetManager manager;

    public WidgetRefreshTask(final ShortcutHotListAppWidgetManager manager) {
        this.manager = manager;
    }

    @Override
    public final void run() {
        AppWidgetUpdater.of(this.manager.context).refreshWidget("widget_hot_list_1x1");
    }
}
