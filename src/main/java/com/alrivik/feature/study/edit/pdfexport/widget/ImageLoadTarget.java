/*
 * Glide target that shows a loaded page image or, on failure, a loading hint in its place. Each
 * callback sets the two views to opposite visibility. INVISIBLE rather than GONE keeps the hidden
 * view's space, so the row does not change size.
 */
package com.alrivik.feature.study.edit.pdfexport.widget;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;

class ImageLoadTarget extends SimpleTarget {

    final ImageView imgThumb;
    final View loadingHint;

    ImageLoadTarget(PDFPreviewItemLayout itemLayout, ImageView imageView, View loadingHint) {
        super();
        this.imgThumb = imageView;
        this.loadingHint = loadingHint;
    }

    @Override
    public void onLoadFailed(@Nullable Drawable errorDrawable) {
        super.onLoadFailed(errorDrawable);
        imgThumb.setVisibility(View.INVISIBLE);
        loadingHint.setVisibility(View.VISIBLE);
    }

    @Override
    public void onResourceReady(@NonNull Object resource, @Nullable Transition transition) {
        // The cast expects the request to decode a Drawable; any other resource type fails here
        // with a ClassCastException.
        Drawable drawable = (Drawable) resource;
        imgThumb.setImageDrawable(drawable);
        imgThumb.setVisibility(View.VISIBLE);
        loadingHint.setVisibility(View.INVISIBLE);
    }
}
