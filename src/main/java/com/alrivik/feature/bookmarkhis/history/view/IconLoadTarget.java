/*
 * Glide target that puts a favicon into one history row. It shows the adapter's default icon while
 * loading, then the loaded bitmap as a rounded drawable, or the default icon again if the result
 * is null.
 */
package com.alrivik.feature.bookmarkhis.history.view;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.alrivik.ui.resource.ResourceUtil;

class IconLoadTarget extends SimpleTarget {
    final HistoryListItemView itemView;
    final HistoryExpandableAdapter adapter;

    IconLoadTarget(HistoryExpandableAdapter adapter, HistoryListItemView itemView) {
        this.adapter = adapter;
        this.itemView = itemView;
    }

    @Override
    public void onLoadStarted(Drawable placeholder) {
        Drawable defaultIcon = HistoryExpandableAdapter.getDefaultIcon(adapter);
        itemView.setIcon(defaultIcon);
    }

    @Override
    public void onResourceReady(Object o, Transition transition) {
        // The resource must be a Bitmap; any other type fails this cast.
        Bitmap icon = (Bitmap) o;
        if (icon == null) {
            HistoryListItemView view = itemView;
            Drawable defaultIcon = HistoryExpandableAdapter.getDefaultIcon(adapter);
            view.setIcon(defaultIcon);
        } else {
            Drawable drawable = new BitmapDrawable(icon);
            itemView.setIcon(ResourceUtil.toRoundedDrawable(drawable));
        }
    }

}
