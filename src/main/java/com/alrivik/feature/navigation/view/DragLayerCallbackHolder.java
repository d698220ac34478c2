/*
 * Drag layer listener that holds a reference to its launcher view.
 */
package com.alrivik.feature.navigation.view;

class DragLayerCallbackHolder implements DragLayer.DragLayerListener {
    final LauncherView launcherView;
    DragLayerCallbackHolder(LauncherView launcherView) {
        this.launcherView = launcherView;
    }
}
