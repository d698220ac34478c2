/*
 * Frame that hosts the splash ad view and turns its first child for landscape. After the first
 * landscape configuration, every later layout pass and layout request is dropped, because nothing
 * sets the lock back to false. Children therefore keep the bounds they had before that point.
 */
package com.uc.minigame.ad.splash;

import android.content.Context;
import android.content.res.Configuration;
import android.view.View;
import android.widget.FrameLayout;

import app.util9.DrawableUtil;

import device.DeviceInfo2;

public class SplashContainerView extends FrameLayout {

    public static final int DEFAULT_VALUE = 0;
    private boolean landscapeLocked;
    public SplashContainerView(Context context) {
        super(context);
    }

    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            landscapeLocked = true;
        }
        // Only the first child is transformed; any other children are left as they are.
        if (getChildCount() > 0 && getChildAt(0) != null) {
            View view = getChildAt(0);
            int size = DeviceInfo2.getMinScreenSize();
            int[] sizes = SplashSizeUtils.getContainerSize(getContext());
            int height = sizes[1];
            DrawableUtil.dpToPxInt(400);
            boolean landscape = newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE;
            // Rotate the ad view in landscape and shift it back into the visible area
            view.setRotation(landscape ? -90 : 0);
            // Worked example: ad height 1755 px with a short side of 1080 px gives translation
            // 675, so the view moves 337 px up and 337 px right; in portrait both shifts are 0.
            int translation = landscape ? height - size : 0;
            view.setTranslationY(-translation / 2);
            view.setTranslationX(translation / 2);
        }

    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // While locked, layout is skipped so the rotated child keeps the bounds it had in
        // portrait.
        if (landscapeLocked) {
            return;
        }
        super.onLayout(changed, l, t, r, b);
    }

    @Override
    public void requestLayout() {
        // Dropping requests as well as layout passes keeps children from asking for a new layout
        // while locked.
        if (landscapeLocked) {
            return;
        }
        super.requestLayout();
    }
}
