/*
 * Routes search widget broadcasts through the base AppWidgetProvider dispatch and then to
 * SearchAppWidgetManager's singleton, passing the intent and this provider. Any Throwable raised
 * along the way is caught and discarded.
 */
package com.alrivik.feature.appwidget.search;

import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.Intent;

import app.widget.search.SearchAppWidgetManager;

public class SearchAppWidgetProvider extends AppWidgetProvider {
    @Override
    public void onReceive(Context context, Intent intent) {
        try {
            super.onReceive(context, intent);
            String action = intent.getAction();
            SearchAppWidgetManager.getInstance().dispatchIntent(intent, this);
        } catch (Throwable e) {
            String errorMsg = e.getMessage();
        }
    }
}
