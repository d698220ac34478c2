/*
 * Stacks an image view and a watermark overlay in one frame and lays both out at the frame's full
 * measured size, so the watermark covers exactly the image area. setImage and setWatermarkLayout
 * each add their child once; only when both are present does the custom layout apply, otherwise
 * normal FrameLayout layout is used.
 */
package com.alrivik.feature.study.edit.antitheftwm.view;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import com.alrivik.feature.study.edit.antitheftwm.WatermarkConfig;

public class ImageLayout extends FrameLayout {
    private ImageView imageView;
    private WatermarkLayout watermarkLayout;

    public ImageLayout(@NonNull Context context) {
        super(context);
    }

    /**
     * Each call adds the view again, so it is meant to be called once per layout.
     */
    public void setImage(ImageView imageView) {
        this.imageView = imageView;
        addView(imageView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    public void setWatermarkLayout(WatermarkLayout watermarkLayout) {
        this.watermarkLayout = watermarkLayout;
        addView(watermarkLayout, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        // Both children get the same full-size bounds, overriding their WRAP_CONTENT heights.
        if (imageView != null && watermarkLayout != null) {
            final int width = getMeasuredWidth();
            final int height = getMeasuredHeight();
            imageView.layout(0, 0, width, height);
            watermarkLayout.layout(0, 0, width, height);
            // Whenever the image is not a BitmapDrawable, including when it has no drawable, the
            // watermark is cleared on every layout pass.
            if (!(imageView.getDrawable() instanceof BitmapDrawable)) {
                watermarkLayout.setWatermark(null);
            }
        } else {
            super.onLayout(changed, left, top, right, bottom);
        }
    }

    /**
     * Requires setWatermarkLayout to have been called first; otherwise watermarkLayout is null and
     * this throws.
     */
    public void setWaterItem(WatermarkConfig watermarkConfig) {
        watermarkLayout.setWatermark(watermarkConfig);
    }
}
