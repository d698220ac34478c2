/*
 * Handles broadcasts for the search tool widget: the base AppWidgetProvider processes the intent,
 * then SearchToolAppWidgetManager's singleton gets it along with this provider. Any Throwable from
 * these calls is caught and goes no further.
 */
package com.alrivik.feature.appwidget.search;

import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.Intent;

import app.widget.search.SearchToolAppWidgetManager;

public class SearchToolAppWidgetProvider extends AppWidgetProvider {
    @Override
    public void onReceive(Context context, Intent intent) {
        try {
            super.onReceive(context, intent);
            String action = intent.getAction();
            SearchToolAppWidgetManager.getInstance().dispatchIntent(intent, this);
        } catch (Throwable e) {
            String errorMsg = e.getMessage();
        }
    }
}
