/*
 * Callback contract for a crop session: loading changes, updates to the crop rect, and finishing
 * or cancelling the crop.
 */
package com.alrivik.feature.aichat.view;

import android.graphics.Rect;

import org.jetbrains.annotations.NotNull;

public interface CropListener {
    void onLoadingChanged(boolean loading);
    
    void onRectChanged(@NotNull Rect rect);
    
    void onFinish();
    
    void onCancel();
}
