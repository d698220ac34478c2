package com.alrivik.feature.navigation;

import com.alrivik.feature.lightapp.LightAppSources;
import com.alrivik.feature.navigation.model.IDataSource;
import com.alrivik.feature.navigation.model.NavigationDataSource;
import com.alrivik.feature.navigation.view.WidgetInfo;

import java.util.ArrayList;

/**
 * Keeps old light app widgets working: a widget still pointing at an "ext:navifunc:lightapp" link
 * of a known source is pointed at that source's page; when any widget changed, the callback
 * (a view refresh) runs.
 */
class LightAppCompatibleHelper$1 implements Runnable {
    final IDataSource val$source;
    final Runnable val$callback;

    LightAppCompatibleHelper$1(IDataSource dataSource, Runnable callback) {
        this.val$source = dataSource;
        this.val$callback = callback;
    }

    @Override
    public void run() {
        if (!(val$source instanceof NavigationDataSource)) {
            return;
        }
        NavigationDataSource dataSource = (NavigationDataSource) val$source;
        boolean changed = false;
        ArrayList<WidgetInfo> widgets = dataSource.getAllWidgets();
        if (widgets != null) {
            for (WidgetInfo widget : widgets) {
                String sourceUrl = LightAppSources.findSourceUrl(widget.getUrl());
                if (sourceUrl != null) {
                    dataSource.updateWidgetInfo(widget, widget.getTitle(), sourceUrl);
                    changed = true;
                }
            }
        }
        if (changed && val$callback != null) {
            val$callback.run();
        }
    }
}
