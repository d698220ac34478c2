/*
 * Supplies a final implementation of WidgetManager.WidgetConfig that adds no members.
 */
package com.alrivik.feature.appwidget;

import app.widget.WidgetManager;

public final class AppWidgetConfigListenerImpl implements WidgetManager.WidgetConfig {
}
