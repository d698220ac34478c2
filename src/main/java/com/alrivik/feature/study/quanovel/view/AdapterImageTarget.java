/*
 * Glide target that sizes each pager image before showing it. The image is stretched to the
 * adapter's item width with its aspect ratio kept, and its height is capped at the viewer's
 * height.
 */
package com.alrivik.feature.study.quanovel.view;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.request.target.ImageViewTarget;

class AdapterImageTarget extends ImageViewTarget {
    final ImageViewer.PhotoPagerAdapter adapter;
    final ImageView imageView;
    private final ImageViewer viewer;

    AdapterImageTarget(ImageViewer.PhotoPagerAdapter adapter, ImageView imageView, ImageView view, ImageViewer viewer1) {
        super(imageView);
        this.adapter = adapter;
        // The field takes the second view while the superclass gets the first; ImageViewer passes
        // the same ImageView for both.
        this.imageView = view;
        this.viewer = viewer1;
    }

    @Override
    protected void setResource(Object data) {
        Drawable resource = (Drawable) data;
        if (resource != null) {
            // Uses the drawable's intrinsic size so animated and other non-bitmap drawables work too.
            final int drawableWidth = resource.getIntrinsicWidth();
            final int drawableHeight = resource.getIntrinsicHeight();
            // Example: an item width of 1080 and a 540 by 960 drawable give scale 2.0 and height
            // 1920. With a viewer height of 1500 the height is capped to 1500, and FIT_CENTER then
            // fits the image inside 1080 by 1500.
            float scale = 1.0f * ImageViewer.PhotoPagerAdapter.getItemWidth(adapter) / drawableWidth;
            ViewGroup.LayoutParams params = imageView.getLayoutParams();
            params.width = ImageViewer.PhotoPagerAdapter.getItemWidth(adapter);
            int scaleHeight = (int) (drawableHeight * scale);
            params.height = scaleHeight > ImageViewer.getViewHeight(viewer) ? ImageViewer.getViewHeight(viewer) : scaleHeight;
            imageView.setLayoutParams(params);
            imageView.setImageDrawable(resource);
        }
    }
}
