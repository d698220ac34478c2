package com.alrivik.feature.video.player.view;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.List;

/**
 * Background of a progress bar that paints the given drawable only over the cached ranges: each
 * valid {@link AnchorPoint} covers start/total .. end/total of the bounds' width.
 */
public class ProgressDrawable extends Drawable {

    private final Drawable rangeDrawable;
    private final List<AnchorPoint> cacheItems = new ArrayList<>();
    private final Rect rangeBounds = new Rect();

    public ProgressDrawable(@NonNull Drawable rangeDrawable) {
        this.rangeDrawable = rangeDrawable;
    }

    public void setCacheItems(@Nullable List<AnchorPoint> items) {
        cacheItems.clear();
        if (items != null) {
            cacheItems.addAll(items);
        }
        invalidateSelf();
    }

    @Override
    public void draw(@NonNull Canvas canvas) {
        Rect bounds = getBounds();
        int width = bounds.width();
        if (width <= 0) {
            return;
        }
        for (AnchorPoint item : cacheItems) {
            if (item == null || !item.isValid()) {
                continue;
            }
            int left = bounds.left + Math.round(width * (item.start / (float) item.total));
            int right = bounds.left + Math.round(width * (item.end / (float) item.total));
            if (right <= left) {
                continue;
            }
            rangeBounds.set(left, bounds.top, right, bounds.bottom);
            rangeDrawable.setBounds(rangeBounds);
            rangeDrawable.draw(canvas);
        }
    }

    @Override
    public void setAlpha(int alpha) {
        rangeDrawable.setAlpha(alpha);
        invalidateSelf();
    }

    @Override
    public void setColorFilter(@Nullable ColorFilter colorFilter) {
        rangeDrawable.setColorFilter(colorFilter);
        invalidateSelf();
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }
}
