/*
 * Forwards bookshelf shortcut widget broadcasts to BookshelfAppWidgetManager's singleton with this
 * provider, after super.onReceive has run the standard AppWidgetProvider dispatch. Any Throwable
 * from either call is caught and not rethrown.
 */
package com.alrivik.feature.appwidget.shortcutbookshelf;

import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.Intent;

import app.widget.bookshelf.BookshelfAppWidgetManager;

public class BookshelfAppWidgetProvider extends AppWidgetProvider {
    @Override
    public void onReceive(Context context, Intent intent) {
        try {
            super.onReceive(context, intent);
            String action = intent.getAction();
            BookshelfAppWidgetManager.getInstance().dispatchIntent(intent, this);
        } catch (Throwable e) {
            String errorMsg = e.getMessage();
        }
    }
}
