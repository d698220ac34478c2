package com.alrivik.feature.study.imagepicker;

import android.util.Log;

/**
 * Debug log for the image picker windows and view model.
 */
public final class SearchBarHelper {

    private SearchBarHelper() {
    }

    public static void log(String tag, String message) {
        Log.d(tag, String.valueOf(message));
    }
}
