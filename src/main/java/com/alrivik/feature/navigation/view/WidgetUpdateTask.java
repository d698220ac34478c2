/*
 * Runnable that captures a task host, widget info, navigation widget and Lottie icon view so the
 * icon binding can run later. When run, it passes the host's launcher view and the other three to
 * LauncherView.bindWidgetLottie with true as the last argument. All four references are final and
 * fixed at construction.
 */
package com.alrivik.feature.navigation.view;

import com.alrivik.ui.widget.lottie.LottieAnimationViewEx;

public final class WidgetUpdateTask implements Runnable {
    public final LauncherView.LauncherViewTaskHost taskHost;
    public final WidgetInfo widgetInfo;
    public final NavigationWidget widget;
    public final LottieAnimationViewEx iconView;

    public WidgetUpdateTask(LauncherView.LauncherViewTaskHost taskHost, WidgetInfo widgetInfo,
                              NavigationWidget widget, LottieAnimationViewEx iconView) {
        this.taskHost = taskHost;
        this.widgetInfo = widgetInfo;
        this.widget = widget;
        this.iconView = iconView;
    }

    @Override
    public final void run() {
        LauncherView.bindWidgetLottie(taskHost.launcherView, widgetInfo, widget, iconView, true);
    }
}
