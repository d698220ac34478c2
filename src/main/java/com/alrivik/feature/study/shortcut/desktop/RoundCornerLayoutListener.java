/*
 * Applies a 12dp corner radius to a RoundCornerImageView once layout has given it a non-zero size,
 * then unregisters itself so the radius is set a single time.
 */
package com.alrivik.feature.study.shortcut.desktop;

import android.view.View;

import com.uc.widget.RoundCornerImageView;

import app.sysinfo.DimenUtil;

class RoundCornerLayoutListener implements View.OnLayoutChangeListener {

    final RoundCornerImageView imageView;

    RoundCornerLayoutListener(ShortcutTipDialog shortcutTipDialog, RoundCornerImageView roundCornerImageView) {
        imageView = roundCornerImageView;
    }

    @Override
    public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
        // Layout passes that report a zero width or height are skipped, which keeps the listener
        // attached until a real size arrives.
        if (imageView.getMeasuredHeight() > 0 && imageView.getMeasuredWidth() > 0) {
            imageView.setCornerRadius(DimenUtil.dpToPx(12.0f), DimenUtil.dpToPx(12.0f));
            imageView.removeOnLayoutChangeListener(this);
        }
    }
}
