package com.alrivik.feature.study.edit.sign.edit.multi;

import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import androidx.annotation.NonNull;

/**
 * Signs in image coordinates: their fractions refer to the page image as it is shown.
 */
public class ImageSignPreview extends SignPreview {

    public ImageSignPreview(@NonNull SignPreviewItemView itemView) {
        super(itemView);
    }

    @NonNull
    @Override
    public RectF getCanvasRect() {
        return imageRectOf(itemView);
    }

    /**
     * The displayed image's bounds in the item view: the drawable's bounds through the image
     * matrix, moved by the image view's position and padding. Empty without a drawable.
     */
    @NonNull
    static RectF imageRectOf(@NonNull SignPreviewItemView itemView) {
        ImageView imageView = itemView.getImageView();
        Drawable drawable = imageView.getDrawable();
        RectF rect = new RectF();
        if (drawable == null) {
            return rect;
        }
        rect.set(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        imageView.getImageMatrix().mapRect(rect);
        rect.offset(imageView.getLeft() + imageView.getPaddingLeft(), imageView.getTop() + imageView.getPaddingTop());
        return rect;
    }
}
