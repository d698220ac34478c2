/*
 * Glide target of a fixed size that applies a loaded thumbnail to an ImageView only if the view is
 * still bound to the same load. It compares the view's current ThumbnailTag, set by
 * AssetImageLoader.bindPreview, with the tag captured when the request was made.
 */
package com.meltabex.homepage.view.main.asset;

import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;

import java.util.Objects;

class ThumbnailTarget extends SimpleTarget {
    final ImageView imageView;
    final AssetImageLoader.ThumbnailTag tag;
    final AssetItemViewModel item;

    ThumbnailTarget(AssetImageLoader assetImageLoader, int itemWidth, int itemHeight, ImageView image, AssetImageLoader.ThumbnailTag tag, AssetItemViewModel assetItemViewModel, int position, String previewUrl) {
        // Glide loads the resource at the given width and height rather than measuring the view.
        super(itemWidth, itemHeight);

        this.imageView = image;
        this.tag = tag;
        item = assetItemViewModel;
    }

    @Override
    public void onResourceReady(@NonNull Object resource, @Nullable Transition transition) {

        Drawable drawable = (Drawable) resource;
        ImageView imageView = this.imageView;
        AssetImageLoader.ThumbnailTag tag = this.tag;
        AssetItemViewModel item = this.item;
        // A view without a ThumbnailTag accepts the drawable. A view whose tag differs has been
        // rebound to another item, so the late result is dropped rather than shown on the wrong
        // cell.
        if (!(imageView.getTag() instanceof AssetImageLoader.ThumbnailTag) || ((AssetImageLoader.ThumbnailTag) imageView.getTag()).equals(tag)) {

            if (AssetImageLoader.isDebugEnabled()) {
                String filename = item.getItem().getFileName();
                int hashCode = imageView.hashCode();
            }

            imageView.setImageDrawable(drawable);

        } else {
            if (AssetImageLoader.isDebugEnabled()) {
                String filename = item.getItem().getFileName();
                int hashCode = imageView.hashCode();
                String s = Objects.toString(tag);
                String s1 = Objects.toString(imageView.getTag());
            }
        }

    }
}
