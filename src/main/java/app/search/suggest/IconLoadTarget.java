/*
 * Glide target that reports each stage of an icon load to the suggestion row through
 * AssociateItemView.setIcon. While loading, on failure, or when a null resource arrives, the row
 * gets the fallback drawable chosen by the adapter with 0.5. A loaded drawable is passed with 1.0.
 */
package app.search.suggest;

import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.bumptech.glide.request.target.DrawableImageViewTarget;
import com.bumptech.glide.request.transition.Transition;
import com.alrivik.feature.searchpage.associate.AssociateItemView;

class IconLoadTarget extends DrawableImageViewTarget {

    final AssociateItemView itemView;
    final Drawable fallbackDrawable;

    IconLoadTarget(SuggestionAdapter adapter, ImageView iconView, AssociateItemView itemView, Drawable fallbackDrawable) {
        super(iconView);
        this.itemView = itemView;
        this.fallbackDrawable = fallbackDrawable;
    }

    @Override
    public void onLoadFailed(Drawable errorDrawable) {
        // The errorDrawable argument is ignored, so a failed load always shows the adapter's
        // fallback, never Glide's error image.
        itemView.setIcon(fallbackDrawable, 0.5f);
    }

    @Override
    public void onLoadStarted(Drawable placeholder) {
        super.onLoadStarted(placeholder);
        itemView.setIcon(fallbackDrawable, 0.5f);
    }

    @Override
    public void onResourceReady(Drawable resource, Transition<? super Drawable> transition) {
        if (resource != null) {
            itemView.setIcon(resource, 1.0f);
        } else {
            itemView.setIcon(fallbackDrawable, 0.5f);
        }
    }
}
