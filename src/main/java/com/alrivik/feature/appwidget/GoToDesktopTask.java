package com.alrivik.feature.appwidget;

import android.content.Context;
import android.content.Intent;

import app.context2.AppContextHolder;

/**
 * Brings the launcher's home screen to the front, so the user can add the widget there (posted
 * 300 ms after the widget guide / permission dialog closes).
 */
public final class GoToDesktopTask implements Runnable {
    @Override
    public final void run() {
        Context context = AppContextHolder.getContext();
        if (context == null) {
            return;
        }
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_HOME);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (Exception ignored) {
        }
    }
}
