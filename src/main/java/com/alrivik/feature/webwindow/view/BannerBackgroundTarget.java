/*
 * Glide target that receives a loaded resource, casts it to a Drawable and sets it as the
 * background of the view given at construction.
 */
package com.alrivik.feature.webwindow.view;

import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;

class BannerBackgroundTarget extends SimpleTarget {

    final View targetView;

    BannerBackgroundTarget(ToolBarPopBanner banner, View targView) {
        targetView = targView;
    }

    @Override
    public void onResourceReady(@NonNull Object resource, @Nullable Transition transition) {
        // The cast assumes the request loaded a Drawable; any other resource type throws
        // ClassCastException here.
        Drawable bgDrawable = (Drawable) resource;
        // A null drawable leaves the view's current background unchanged.
        if (bgDrawable != null) {
            targetView.setBackground(bgDrawable);
        }
    }
}
