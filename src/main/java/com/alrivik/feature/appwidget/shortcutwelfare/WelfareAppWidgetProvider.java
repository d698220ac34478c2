/*
 * Routes welfare shortcut widget broadcasts through the base AppWidgetProvider dispatch and then
 * to WelfareAppWidgetManager's singleton, passing this provider along. Any Throwable from either
 * step is caught and not propagated.
 */
package com.alrivik.feature.appwidget.shortcutwelfare;

import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.Intent;

import app.widget.welfare.WelfareAppWidgetManager;

public class WelfareAppWidgetProvider extends AppWidgetProvider {
    @Override
    public void onReceive(Context context, Intent intent) {
        try {
            super.onReceive(context, intent);
            String action = intent.getAction();
            WelfareAppWidgetManager.getInstance().dispatchIntent(intent,this);
        } catch (Throwable e) {
            String errorMsg = e.getMessage();
        }
    }
}
