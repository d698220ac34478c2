/*
 * Glide target that, once an image loads, sets the image view's width to the adapter's item width
 * and its height to the bitmap height scaled by the same factor, capped at the adapter's item
 * height.
 */
package com.alrivik.feature.study.main.license.view;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.request.target.ImageViewTarget;

class ScaledImageTarget extends ImageViewTarget<Drawable> {
    final LicenseImageViewer.ImageAdapter callback;
    final ImageView imageView;

    /**
     * Glide binds the request to the first image view, while the layout changes and the bitmap go
     * to the second one.
     */
    ScaledImageTarget(LicenseImageViewer.ImageAdapter callback, ImageView imageView, ImageView imageView1) {
        super(imageView);
        this.callback = callback;
        this.imageView = imageView1;
    }

    @Override
    protected void setResource(Drawable resource) {
        if (resource != null) {
            Bitmap bitmap = ((BitmapDrawable) resource).getBitmap();
            float scale = 1.0f * LicenseImageViewer.ImageAdapter.getItemWidth(callback) / bitmap.getWidth();
            ViewGroup.LayoutParams layoutParams = imageView.getLayoutParams();
            layoutParams.width = LicenseImageViewer.ImageAdapter.getItemWidth(callback);
            // Example: with an item width of 1000 and a 500 by 2000 bitmap, the scale is 2.0 and
            // the height 4000, which is cut down to the item height if that is smaller.
            int height = (int) (bitmap.getHeight() * scale);
            layoutParams.height =
                    height > LicenseImageViewer.ImageAdapter.getItemHeight(callback) ? LicenseImageViewer.ImageAdapter.getItemHeight(callback) : height;
            imageView.setLayoutParams(layoutParams);
            imageView.setImageBitmap(bitmap);
        }
    }
}
