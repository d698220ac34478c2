/*
 * Glide target that puts a loaded tool icon into a row's icon view. It uses the bundled default
 * tool icon when the load fails or yields a null resource.
 */
package com.alrivik.feature.recent.tools;

import android.graphics.drawable.Drawable;

import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.alrivik.ui.resource.ResourceUtil;

class ToolIconTarget extends SimpleTarget {
    final RecentToolsAdapter.ToolViewHolder viewHolder;

    ToolIconTarget(RecentToolsAdapter adapter, RecentToolsAdapter.ToolViewHolder viewHolder) {
        this.viewHolder = viewHolder;
    }

    @Override
    public void onLoadStarted(Drawable placeholder) {

    }

    @Override
    public void onLoadFailed(Drawable errorDrawable) {
        RecentToolsAdapter.ToolViewHolder.getIconView(this.viewHolder).setImageDrawable(ResourceUtil.getDrawable("tool_default_icon.png"));
    }

    @Override
    public void onResourceReady(Object resource, Transition transition) {
        // The cast relies on the request being built with asDrawable, as the adapter does.
        Drawable icon = (Drawable) resource;
        if (icon == null) {
            RecentToolsAdapter.ToolViewHolder.getIconView(this.viewHolder).setImageDrawable(ResourceUtil.getDrawable("tool_default_icon.png"));
        } else {
            RecentToolsAdapter.ToolViewHolder.getIconView(this.viewHolder).setImageDrawable(icon);
        }
    }
}
