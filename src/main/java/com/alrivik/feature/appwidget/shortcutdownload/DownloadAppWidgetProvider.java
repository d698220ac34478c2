/*
 * Passes download shortcut widget broadcasts first to the base AppWidgetProvider and then to
 * DownloadAppWidgetManager's singleton, together with this provider. Any Throwable raised by
 * either call is caught inside onReceive and not rethrown.
 */
package com.alrivik.feature.appwidget.shortcutdownload;

import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.Intent;

import appwidget.download.DownloadAppWidgetManager;

public class DownloadAppWidgetProvider extends AppWidgetProvider {
    @Override
    public void onReceive(Context context, Intent intent) {
        try {
            super.onReceive(context, intent);
            String action = intent.getAction();
            DownloadAppWidgetManager.getInstance().dispatchIntent(intent,this);
        } catch (Throwable e) {
            String errorMsg = e.getMessage();
        }
    }
}
