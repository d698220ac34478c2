/*
 * A Runnable that asks the AppWidgetUpdater for the manager's context to update the widget keyed
 * widget_welfare_1x1, the same key WelfareAppWidgetManager.getWidgetKey returns.
 */
package app.widget.welfare;

import widgetbase.AppWidgetUpdater;

public final class WelfareRefreshTask implements Runnable
{
    public final WelfareAppWidgetManager manager;

    public WelfareRefreshTask(WelfareAppWidgetManager paramWelfareAppWidgetManager) {
        this.manager = paramWelfareAppWidgetManager;
    }

    @Override
    public final void run() {
        AppWidgetUpdater.getInstance(this.manager.context).updateWidget("widget_welfare_1x1");
    }
}
