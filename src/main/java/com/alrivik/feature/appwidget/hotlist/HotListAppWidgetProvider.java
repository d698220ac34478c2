/*
 * Receives the hot-list widget's broadcasts: the base AppWidgetProvider handles each one first,
 * then the intent and this provider go to HotListAppWidgetManager's singleton through
 * dispatchIntent. Any Throwable from either step is caught and dropped.
 */
package com.alrivik.feature.appwidget.hotlist;

import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.Intent;

import widget.hotlist.HotListAppWidgetManager;

public class HotListAppWidgetProvider extends AppWidgetProvider {
    @Override
    public void onReceive(Context context, Intent intent) {
        try {
            super.onReceive(context, intent);
            String action = intent.getAction();
            HotListAppWidgetManager.getInstance().dispatchIntent(intent,this);
        } catch (Throwable e) {
            String errorMsg = e.getMessage();
        }
    }
}
