/*
 * Runnable that sets the tip view's icon and then makes the view visible. Because it touches a
 * view, it must run on that view's UI thread.
 */
package com.alrivik.feature.study.main.ai;

import android.graphics.drawable.Drawable;

public final class BottomTipRunnable implements Runnable {
    public final AiBottomTipView view;
    public final Drawable icon;

    public BottomTipRunnable(AiBottomTipView view, Drawable icon) {
        this.view = view;
        this.icon = icon;
    }

    @Override
    public final void run() {
        AiBottomTipView view = this.view;
        view.getIconView().setImageDrawable(icon);
        // 0 is View.VISIBLE.
        view.setVisibility(0);
    }
}
