/*
 * Receives document shortcut widget broadcasts, runs the base AppWidgetProvider dispatch, then
 * passes the intent and this provider to DocumentWidgetManager's singleton through dispatchIntent.
 * Any Throwable from either step is caught and swallowed.
 */
package com.alrivik.feature.appwidget.shortcutdocument;

import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.Intent;

import app.widget.document.DocumentWidgetManager;

public class DocumentAppWidgetProvider extends AppWidgetProvider {

    @Override
    public void onReceive(Context context, Intent intent) {
        try {
            super.onReceive(context, intent);
            String action = intent.getAction();
            DocumentWidgetManager.getInstance().dispatchIntent(intent, this);
        } catch (Throwable e) {
            String errorMsg = e.getMessage();
        }
    }
}
