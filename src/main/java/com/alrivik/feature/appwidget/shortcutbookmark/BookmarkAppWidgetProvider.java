/*
 * Receives bookmark shortcut widget broadcasts, lets the base AppWidgetProvider dispatch them,
 * then forwards the intent and this provider to BookmarkAppWidgetManager's singleton. Any
 * Throwable thrown during either call is caught and dropped here.
 */
package com.alrivik.feature.appwidget.shortcutbookmark;

import app.widget.bookmark.BookmarkAppWidgetManager;

import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.Intent;

public class BookmarkAppWidgetProvider extends AppWidgetProvider {
    @Override
    public void onReceive(Context context, Intent intent) {
        try {
            super.onReceive(context, intent);
            String action = intent.getAction();
            BookmarkAppWidgetManager.getInstance().dispatchIntent(intent, this);
        } catch (Throwable e) {
            String errorMsg = e.getMessage();
        }
    }
}
