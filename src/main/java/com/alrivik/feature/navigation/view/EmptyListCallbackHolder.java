/*
 * Empty-list listener whose launcher view LauncherWidgetAdapter reads, after a cast, to report a
 * cleared list.
 */
package com.alrivik.feature.navigation.view;

public final class EmptyListCallbackHolder implements LauncherWidgetAdapter.EmptyListListener {
    public final LauncherView launcherView;
    public EmptyListCallbackHolder(LauncherView launcherView) {
        this.launcherView = launcherView;
    }
}
