/*
 * Handles cloud drive shortcut widget broadcasts: super.onReceive runs the standard widget
 * dispatch, then CloudDriveWidgetManager's singleton receives the intent and this provider. Any
 * Throwable thrown by these two calls is caught and ignored.
 */
package com.alrivik.feature.appwidget.shortcutclouddrive;

import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.Intent;

import app.widget2.CloudDriveWidgetManager;

public class CloudDriveAppWidgetProvider extends AppWidgetProvider {
    @Override
    public void onReceive(Context context, Intent intent) {
        try {
            super.onReceive(context, intent);
            String action = intent.getAction();
            CloudDriveWidgetManager.getInstance().dispatchIntent(intent, this);
        } catch (Throwable e) {
            String errorMsg = e.getMessage();
        }
    }
}
