package com.alrivik.feature.heartrate.view;

import android.view.View;

/**
 * Gives access to the heart rate preview and its window's root view.
 */
public interface HeartRateViewHost {
    HeartRatePreviewView getPreviewView();
    View getWindowView();
}
