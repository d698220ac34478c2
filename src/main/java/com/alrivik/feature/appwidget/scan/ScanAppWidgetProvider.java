/*
 * Handles scan widget broadcasts in two steps: super.onReceive runs the standard AppWidgetProvider
 * dispatch, then ScanAppWidgetManager's singleton receives the intent and this provider. A
 * Throwable from either step is swallowed.
 */
package com.alrivik.feature.appwidget.scan;

import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.Intent;

import app.widget.scan.ScanAppWidgetManager;

public class ScanAppWidgetProvider extends AppWidgetProvider {
    @Override
    public void onReceive(Context context, Intent intent) {
        try {
            super.onReceive(context, intent);
            String action = intent.getAction();
            ScanAppWidgetManager.getInstance().dispatchIntent(intent, this);
        } catch (Throwable e) {
            String errorMsg = e.getMessage();
        }
    }
}
