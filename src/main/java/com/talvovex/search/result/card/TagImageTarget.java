/*
 * Glide target that shows a tag badge once its image drawable has loaded, by making the view
 * visible and placing the drawable in its image view.
 */
package com.talvovex.search.result.card;

import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;

class TagImageTarget extends SimpleTarget<Drawable> {

    final ASSearchUserTagView tagView;

    TagImageTarget(ASSearchUserTagView view) {
        this.tagView = view;
    }

    @Override
    public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> ignored) {
        final Drawable drawable = (Drawable) resource;
        ASSearchUserTagView view = this.tagView;
        // Visibility is set only in this callback, so the tag appears only after a load succeeds.
        view.setVisibility(View.VISIBLE);
        ASSearchUserTagView.getImageView(view).setImageDrawable(drawable);
    }
}
