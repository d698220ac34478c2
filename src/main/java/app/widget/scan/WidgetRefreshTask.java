/*
 * A Runnable that asks AppWidgetUpdater, built from the manager's context, to refresh the widget
 * named "widget_scan_4x2".
 */
package app.widget.scan;

import widgetbase.AppWidgetUpdater;

public final class WidgetRefreshTask implements Runnable {
    public final ScanAppWidgetManager manager;

    public WidgetRefreshTask(ScanAppWidgetManager scanAppWidgetManager) {
        this.manager = scanAppWidgetManager;
    }

    @Override // java.lang.Runnable
    public final void run() {
        AppWidgetUpdater.getInstance(this.manager.context).refreshWidget("widget_scan_4x2");
    }
}
