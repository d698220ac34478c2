/*
 * Receives scan shortcut widget broadcasts, lets super.onReceive do the standard widget dispatch,
 * then forwards the intent and this provider to ShortcutScanWidgetManager's singleton. Any
 * Throwable thrown by these calls is caught and discarded.
 */
package com.alrivik.feature.appwidget.shortcutscan;

import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.Intent;

import app.widget.scan.ShortcutScanWidgetManager;

public class ShortcutScanAppWidgetProvider extends AppWidgetProvider {
    @Override
    public void onReceive(Context context, Intent intent) {
        try {
            super.onReceive(context, intent);
            String action = intent.getAction();
            ShortcutScanWidgetManager.getInstance().dispatchIntent(intent,this);
        } catch (Throwable e) {
            String errorMsg = e.getMessage();
        }
    }
}
