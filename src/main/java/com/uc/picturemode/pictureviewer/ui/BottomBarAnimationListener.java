/*
 * Finishes the bottom bar's slide-in started by BarVisibilityController.showBars. It reads the
 * controller's current bottom bar and flag through package-level static accessors, clears the
 * animation and applies the flag, so a hide requested mid-slide takes effect. Start and repeat
 * events are ignored.
 */
package com.uc.picturemode.pictureviewer.ui;

import android.view.View;
import android.view.animation.Animation;

/**
 * 底部栏滑入动画的监听器。动画结束后：
 * <ol>
 *   <li>清除底部栏视图上的动画</li>
 *   <li>根据状态更新底部栏的可见性</li>
 * </ol>
 *
 * 接口: @see Animation.AnimationListener
 */
class BottomBarAnimationListener implements Animation.AnimationListener {

    private final BarVisibilityController owner;

    BottomBarAnimationListener(BarVisibilityController owner) {
        this.owner = owner;
    }

    @Override
    public void onAnimationEnd(Animation arg0) {
        // The bar is read when the animation ends, so it may differ from the animated view if
        // setBottomBar ran meanwhile.
        View bb = BarVisibilityController.getBottomBar(owner);
        if (bb != null) {
            bb.clearAnimation();
            BarVisibilityController.applyBottomBarVisibility(
                    owner, BarVisibilityController.isBottomBarShown(owner));
        }
    }

    @Override
    public void onAnimationRepeat(Animation arg0) {
    }

    @Override
    public void onAnimationStart(Animation arg0) {
        /* 底部栏动画开始，暂无需处理 */
    }
}
