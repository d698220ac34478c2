/*
 * Vertical slide handler. It uses a fixed-state string and two switches to decide whether a drag
 * is intercepted and whether it may finish. It then settles the target view's vertical scroll at
 * the upper offset, the lower offset or the full height, with a duration scaled by distance, and
 * tells the listener whether the swipe finished or was cancelled. The owner supplies state and
 * offsets through the setters. The defaults are enabled, slide enabled, UNCLOSED and both offsets
 * 0.
 */
package com.alrivik.feature.airship;

import android.widget.Scroller;

import com.alrivik.ui.base.environment.windowmanager.WindowSwipeHelper;

import swipe.BaseSlideHandler;

public class AirShipSlideCallback extends BaseSlideHandler {

    private AirShipSwipeListener callback;
    private boolean enabled = true;
    private boolean slideEnabled = true;
    private String fixedState = FixedType.UNCLOSED.id;
    private int minOffset;
    private int maxOffset;
    public AirShipSlideCallback(AirShipSwipeListener listener) {
        callback = listener;
    }

    // 根据固定状态和开关判断手势是否受限
    private boolean isCloseAllowed(float dy) {
        if (FixedType.UNCLOSED.id.equals(fixedState) && !slideEnabled) {
            return dy > (minOffset + maxOffset);
        } else if (FixedType.FIXED.id.equals(fixedState)
                || ( ( FixedType.CLOSE_FOR_WINDOW.id.equals(fixedState)
                || FixedType.CLOSE.id.equals(fixedState) ) && !enabled)) {
            return true;
        }

        // 其他情况不禁用
        return false;
    }

    @Override
    public boolean shouldIntercept(WindowSwipeHelper helper, float dx, float dy) {
        if (isCloseAllowed(dy)) {
            return false;
        }
        // When enabled, every drag not ruled out above is taken; otherwise the base handler
        // decides.
        return enabled ? true : super.shouldIntercept(helper, dx, dy);
    }

    @Override
    public boolean canFinishSwipe(float dx, float dy) {
        if (isCloseAllowed(dy)) {
            return super.canFinishSwipe(dx, dy);
        }
        return false;
    }

    @Override
    public void animateSettle(boolean slideExit, Scroller scroller) {
        int originY = targetView.getScrollY();
        int newY = 0;
        if (slideExit) {
            // Snaps to the upper offset if less than a third of the available height has been
            // scrolled, otherwise to the lower offset. For example, height 900 and upper offset 0
            // give a threshold of 300.
            if (Math.abs(originY) < (targetView.getMeasuredHeight() - this.getUpperOffset()) / 3) {
                newY = getUpperOffset();
            } else {
                newY = getLowerOffset();
            }
        } else {
            newY = targetView.getMeasuredHeight();
        }

        // Targets are made negative because the view is scrolled with negative Y.
        newY = -newY;

        int delta = newY - originY;
        float duration = 450;

        float availHeight = targetView.getMeasuredHeight() - getUpperOffset();
        if(availHeight > 0){
            // With availHeight 900 and delta 450 the duration is (0.5+1)*450/2, or 337.5 ms. A
            // delta of 1800 gives 675, which is capped to 600. If availHeight is 0 or less, the
            // duration stays 450.
            duration = Math.min((Math.abs(delta) / availHeight + 1.0F) * duration / 2.0F, 600.0F);
        }

        scroller.startScroll(0,originY , 0, delta, (int) duration);
        targetView.invalidate();

        // The listener is told as soon as the scroll starts, not when it ends.
        if (slideExit) {
            callback.onSwipeFinish();
        } else {
            callback.onSwipeCancel();
        }
    }

    public void setSwipeEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public void setSlideEnabled(boolean slideEnabled) {
        this.slideEnabled = slideEnabled;
    }

    public void setFixedState(String fixedState) {
        this.fixedState = fixedState;
    }

    public void setMinOffset(int minOffset) {
        this.minOffset = minOffset;
    }

    public void setMaxOffset(int maxOffset) {
        this.maxOffset = maxOffset;
    }
}
