package app.widget.scan;

import widgetbase.AppWidgetUpdater;

/**
 * Runnable that asks the widget updater to redraw the scan 1x1 shortcut widget; the name must match
 * ShortcutScanWidgetManager.getWidgetName().
 */
public final class ShortcutScanWidgetRefreshTask implements Runnable {
    public final ShortcutScanWidgetManager manager;

    public ShortcutScanWidgetRefreshTask(ShortcutScanWidgetManager widgetManager) {
        this.manager = widgetManager;
    }

    @Override
    public final void run() {
        AppWidgetUpdater.getInstance(this.manager.context).refreshWidget("widget_scan_1x1");
    }
}
