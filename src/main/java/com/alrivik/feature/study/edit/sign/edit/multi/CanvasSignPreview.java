package com.alrivik.feature.study.edit.sign.edit.multi;

import android.graphics.RectF;

import androidx.annotation.NonNull;

/**
 * Signs in canvas coordinates: their fractions refer to the whole item view.
 */
public class CanvasSignPreview extends SignPreview {

    public CanvasSignPreview(@NonNull SignPreviewItemView itemView) {
        super(itemView);
    }

    @NonNull
    @Override
    public RectF getCanvasRect() {
        return canvasRectOf(itemView);
    }

    @NonNull
    static RectF canvasRectOf(@NonNull SignPreviewItemView itemView) {
        return new RectF(0, 0, itemView.getWidth(), itemView.getHeight());
    }
}
