/*
 * Runnable that asks AppWidgetUpdater, using the manager's context, to refresh
 * widget_hot_list_4x1, the key HotListAppWidgetManager uses.
 */
package widget.hotlist;

import widgetbase.AppWidgetUpdater;

public final class WidgetRefreshTask implements Runnable {
    public final HotListAppWidgetManager manager;

    public WidgetRefreshTask(HotListAppWidgetManager widgetManager) {
        this.manager = widgetManager;
    }

    @Override
    public final void run() {
        AppWidgetUpdater.getInstance(this.manager.context).refreshWidget("widget_hot_list_4x1");
    }
}
