/*
 * Runnable that builds an AppWidgetUpdater from the manager's context and asks it to update the
 * widget keyed widget_download_1x1, the same key DownloadAppWidgetManager reports.
 */
package appwidget.download;

import widgetbase.AppWidgetUpdater;

/**
 * 刷新桌面组件
 */
public final class WidgetDownloadRunnable implements Runnable {

    public final DownloadAppWidgetManager widget;

    public WidgetDownloadRunnable(DownloadAppWidgetManager widget) {
        this.widget = widget;
    }

    @Override
    public final void run() {
        AppWidgetUpdater.forWidget(widget.context).updateWidget("widget_download_1x1");
    }
}
