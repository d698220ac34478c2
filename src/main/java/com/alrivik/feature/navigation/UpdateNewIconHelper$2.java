/*
 * Walks the data source's widgets and posts an UpdateNewIconHelper$3 task to thread 2 for each
 * widget whose URL-derived icon name NavigationIconManager does not yet have. The source must be a
 * NavigationDataSource, since it is cast without a check.
 */
package com.alrivik.feature.navigation;

import com.alrivik.feature.navigation.model.IDataSource;
import com.alrivik.feature.navigation.model.NavigationDataSource;
import com.alrivik.feature.navigation.model.NavigationIconManager;
import com.alrivik.feature.navigation.view.WidgetInfo;
import com.ucweb.common.util.thread.ThreadManager;

import java.util.ArrayList;

class UpdateNewIconHelper$2 implements Runnable {
    final /* synthetic */ NavigationIconManager.IconUpdateListener val$listener;
    final /* synthetic */ IDataSource val$source;

    UpdateNewIconHelper$2(NavigationIconManager.IconUpdateListener iconUpdateListener, IDataSource dataSource) {
        this.val$listener = iconUpdateListener;
        this.val$source = dataSource;
    }

    @Override // java.lang.Runnable
    public void run() {
        NavigationIconManager.IconUpdateListener iconUpdateListener = this.val$listener;
        NavigationDataSource navigationDataSource = (NavigationDataSource) this.val$source;
        ArrayList<WidgetInfo> widgetList = navigationDataSource.getWidgetList();
        int size = widgetList.size();
        for (int i = 0; i < size; i++) {
            WidgetInfo widgetInfo = widgetList.get(i);
            if (!NavigationIconManager.getInstance().hasIcon(NavigationIconManager.getIconNameForUrl(widgetInfo.getUrl()))) {
                // isLast is tested against the list index. With size 3, only i == 2 passes true,
                // and that task is posted only if widget 2 has no icon.
                ThreadManager.post(2, new UpdateNewIconHelper$3(widgetInfo, navigationDataSource, i == size + (-1), iconUpdateListener));
            }
        }
    }
}
