/*
 * Prepares the icon for one widget. It computes the URL host and an icon name from the title and
 * URL, creates a backup icon, requests the icon in a batch, and records the host and name on the
 * widget through the data source. The source must be a NavigationDataSource because it is cast
 * without a check.
 */
package com.alrivik.feature.navigation;

import app.context2.AppContextHolder;
import com.alrivik.feature.navigation.model.IDataSource;
import com.alrivik.feature.navigation.model.NavigationDataSource;
import com.alrivik.feature.navigation.model.NavigationIconManager;
import com.alrivik.feature.navigation.view.WidgetInfo;

class UpdateNewIconHelper$3 implements Runnable {
    final /* synthetic */ boolean val$isLast;
    final /* synthetic */ NavigationIconManager.IconUpdateListener val$listener;
    final /* synthetic */ IDataSource val$source;
    final /* synthetic */ WidgetInfo val$widgetInfo;

    UpdateNewIconHelper$3(WidgetInfo widgetInfo, IDataSource dataSource, boolean z, NavigationIconManager.IconUpdateListener iconUpdateListener) {
        this.val$widgetInfo = widgetInfo;
        this.val$source = dataSource;
        this.val$isLast = z;
        this.val$listener = iconUpdateListener;
    }

    @Override // java.lang.Runnable
    public void run() {
        WidgetInfo widgetInfo = this.val$widgetInfo;
        String urlHost = NavigationIconManager.getUrlHost(widgetInfo.getUrl());
        String iconName = NavigationIconManager.buildIconName(widgetInfo.getTitle(), widgetInfo.getUrl());
        NavigationIconManager.getInstance().createBackupIcon(AppContextHolder.getAppContext(), iconName, widgetInfo.getTitle());
        NavigationIconManager.getInstance().requestIconBatch(widgetInfo.getTitle(), widgetInfo.getUrl());
        NavigationDataSource navigationDataSource = (NavigationDataSource) this.val$source;
        navigationDataSource.updateWidgetIcon(widgetInfo, urlHost, iconName);
        // Only the task that carries isLast installs the listener, and only after its own widget
        // has been updated.
        if (this.val$isLast) {
            NavigationIconManager.getInstance().setIconUpdateListener(this.val$listener);
        }
    }
}
