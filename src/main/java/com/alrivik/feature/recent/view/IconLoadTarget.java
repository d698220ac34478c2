/*
 * Glide target that puts a downloaded tool icon into one grid cell of the recent-tools list. The
 * adapter creates one per bind when no preset icon exists; on success the drawable goes into the
 * holder's icon view, and on failure or a null result the bundled default tool icon is used
 * instead.
 */
package com.alrivik.feature.recent.view;

import android.graphics.drawable.Drawable;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.alrivik.ui.resource.ResourceUtil;

class IconLoadTarget extends SimpleTarget<Drawable> {

    final RecentToolsView.ToolViewHolder holder;

    IconLoadTarget(RecentToolsView.ToolsAdapter adapter, RecentToolsView.ToolViewHolder holder) {
        this.holder = holder;
    }

    /**
     * Does nothing, so the icon view keeps whatever it showed before (possibly a recycled cell's
     * icon) until the load ends.
     */
    @Override
    public void onLoadStarted(@Nullable Drawable placeholder) {
    }

    @Override
    public void onResourceReady(@NonNull Drawable resource,
                                @Nullable Transition<? super Drawable> transition) {
        // A null resource gets the same default icon as a failed load, so the cell is never left
        // empty.
        if (resource == null) {
            RecentToolsView.ToolViewHolder.getIconView(holder).setImageDrawable(ResourceUtil.getDrawable("tool_default_icon.png"));
        } else {
            RecentToolsView.ToolViewHolder.getIconView(holder).setImageDrawable(resource);
        }
    }

    @Override
    public void onLoadFailed(@Nullable Drawable errorDrawable) {
        RecentToolsView.ToolViewHolder.getIconView(holder).setImageDrawable(ResourceUtil.getDrawable("tool_default_icon.png"));
    }
}
