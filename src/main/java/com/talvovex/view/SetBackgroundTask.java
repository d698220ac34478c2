/*
 * Applies a loaded drawable to a ratio row. It tints the drawable with the Icon_Black colour and
 * sets it as the background of the holder's icon view; the holder and drawable are fixed when the
 * task is built.
 */
package com.talvovex.view;

import android.graphics.drawable.Drawable;
import android.view.View;

import com.alrivik.ui.resource.ResourceUtil;

public final class SetBackgroundTask implements Runnable {
    public final RatioAdapter.RatioViewHolder holder;
    public final Drawable drawable;

    public SetBackgroundTask(RatioAdapter.RatioViewHolder holder, Drawable drawable) {
        this.holder = holder;
        this.drawable = drawable;
    }

    @Override
    public final void run() {
        View iconView = this.holder.iconView;
        int color = ResourceUtil.getColor("Icon_Black");
        iconView.setBackground(ResourceUtil.tintDrawable(drawable, color));
    }
}
