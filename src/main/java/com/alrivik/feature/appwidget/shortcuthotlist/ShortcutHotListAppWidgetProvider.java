/*
 * Handles hot-list shortcut widget broadcasts: the standard AppWidgetProvider dispatch runs first,
 * then ShortcutHotListAppWidgetManager's singleton receives the intent and this provider through
 * dispatchIntent. Any Throwable from either call is caught and dropped.
 */
package com.alrivik.feature.appwidget.shortcuthotlist;

import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.Intent;

import app.widget.hotlist.ShortcutHotListAppWidgetManager;

public class ShortcutHotListAppWidgetProvider extends AppWidgetProvider {

    @Override
    public void onReceive(Context context, Intent intent) {
        try {
            super.onReceive(context, intent);
            String action = intent.getAction();
            ShortcutHotListAppWidgetManager.getInstance().dispatchIntent(intent,this);
        } catch (Throwable e) {
            String errorMsg = e.getMessage();
        }
    }
}
