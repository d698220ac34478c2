/*
 * Bubble action listener that keeps the launcher view and navigation widget it was built with,
 * exposing both as public final fields.
 */
package com.alrivik.feature.navigation.view;

public final class BubbleActionCallbackHolder implements WidgetBottomBubble.BubbleActionListener {
    public final LauncherView launcherView;
    public final NavigationWidget navigationWidget;
    public BubbleActionCallbackHolder(LauncherView launcherView, NavigationWidget navigationWidget) {
        this.launcherView = launcherView;
        this.navigationWidget = navigationWidget;
    }
}
