package com.alrivik.feature.player;

import android.os.Looper;

import app.context2.DelayedTaskHandler;

import kotlin.jvm.functions.Function0;

// Creates the page's task handler on the main looper
public final class MainLooperHandlerProvider implements Function0 {
    /**
     * Each call builds a new DelayedTaskHandler, so callers should invoke it once and keep the
     * result.
     */
    @Override
    public final Object invoke() {
        int i = SeriesVideoPage.NO_FLAG;
        // The handler posts to the main looper, so its tasks run on the UI thread whichever thread
        // created it.
        return new DelayedTaskHandler("SeriesVideoPage", Looper.getMainLooper());
    }
}
