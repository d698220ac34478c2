/*
 * Runnable that tints the drawable captured at construction with the "Icon_Black" color from
 * ResourceUtil. It then sets the result as the background of the circle view's icon view, so it
 * must run where that view may be changed.
 */
package com.talvovex.home.tab.editor.card;

import android.graphics.drawable.Drawable;
import android.view.View;

import com.alrivik.ui.resource.ResourceUtil;

public final class CircleIconBackgroundTask implements Runnable {
    public final CreateCircleWithTitleView circleView;
    public final Drawable icon;

    public CircleIconBackgroundTask(CreateCircleWithTitleView circleWithTitleView, Drawable drawable) {
        this.circleView = circleWithTitleView;
        this.icon = drawable;
    }

    @Override
    public final void run() {
        View view = this.circleView.iconView;
        int color = ResourceUtil.getColor("Icon_Black");
        view.setBackground(ResourceUtil.tintDrawable(this.icon, color));
    }
}
