package com.alrivik.feature.navigation.model;

import com.alrivik.feature.navigation.NavigationController;
import com.alrivik.feature.navigation.view.WidgetInfo;

import java.util.ArrayList;

/**
 * Posted off the main thread when the navigation starts: makes sure the icon folders exist and resolves the icon
 * of every widget already loaded, so the first drawing of the launcher finds them in the icon cache.
 */
public class IconPreloadTask implements Runnable {
    private final NavigationIconManager iconManager;
    private final NavigationController controller;

    public IconPreloadTask(NavigationIconManager iconManager, NavigationController controller) {
        this.iconManager = iconManager;
        this.controller = controller;
    }

    @Override
    public void run() {
        iconManager.ensureIconDir();
        iconManager.ensureSyncDir();
        IDataSource dataSource = controller.getDataSource();
        if (!(dataSource instanceof NavigationDataSource)) {
            return;
        }
        ArrayList<WidgetInfo> widgets = ((NavigationDataSource) dataSource).getAllWidgets();
        if (widgets == null) {
            return;
        }
        for (WidgetInfo widget : new ArrayList<>(widgets)) {
            if (widget != null) {
                iconManager.getWidgetIcon(widget);
            }
        }
    }
}
