/*
 * Passes novel widget broadcasts through the base AppWidgetProvider handling, then hands the
 * intent and this provider to NovelAppWidgetManager's singleton via dispatchIntent. Any Throwable
 * thrown by those calls is caught and not rethrown.
 */
package com.alrivik.feature.appwidget.novel;

import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.Intent;

import app.widget.novel.NovelAppWidgetManager;

public class NovelAppWidgetProvider extends AppWidgetProvider {
    @Override
    public void onReceive(Context context, Intent intent) {
        try {
            super.onReceive(context, intent);
            String action = intent.getAction();
            NovelAppWidgetManager.getInstance().dispatchIntent(intent,this);
        } catch (Throwable e) {
            String errorMsg = e.getMessage();
        }
    }
}
