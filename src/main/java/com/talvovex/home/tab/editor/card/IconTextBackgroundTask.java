/*
 * Runnable that tints the drawable captured at construction with the "Icon_Black" color from
 * ResourceUtil. It then sets the tinted drawable as the background of the IconTextView's icon
 * view, so it must run where that view may be changed.
 */
package com.talvovex.home.tab.editor.card;

import android.graphics.drawable.Drawable;
import android.view.View;

import com.alrivik.ui.resource.ResourceUtil;
import com.alrivik.ui.widget.IconTextView;

public final class IconTextBackgroundTask implements Runnable {

    public final IconTextView iconTextView;

    public final Drawable icon;

    public IconTextBackgroundTask(IconTextView iconTextView, Drawable drawable) {
        this.iconTextView = iconTextView;
        this.icon = drawable;
    }

    @Override
    public final void run() {
        View view = this.iconTextView.iconView;
        int color = ResourceUtil.getColor("Icon_Black");
        view.setBackground(ResourceUtil.tintDrawable(this.icon, color));
    }
}
