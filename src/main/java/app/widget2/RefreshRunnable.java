/*
 * When run, gets an AppWidgetUpdater for the manager's context and updates
 * "widget_cloud_drive_1x1", the identifier that getWidgetId returns.
 */
package app.widget2;

import android.content.Context;

import widgetbase.AppWidgetUpdater;

public final class RefreshRunnable implements Runnable {

    public final CloudDriveWidgetManager manager;

    public RefreshRunnable(CloudDriveWidgetManager manager) {
        this.manager = manager;
    }

    @Override
    public final void run() {
        Context context = manager.context;
        AppWidgetUpdater updater = AppWidgetUpdater.from(context);
        updater.update("widget_cloud_drive_1x1");
    }
}
