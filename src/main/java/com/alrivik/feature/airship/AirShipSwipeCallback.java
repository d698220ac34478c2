/*
 * Only when enabled does this edge slide handler defer to the base for intercepting and finishing.
 * Its settle step scrolls horizontally only and keeps the vertical offset unchanged.
 */
package com.alrivik.feature.airship;

import android.widget.Scroller;

import com.alrivik.ui.base.environment.windowmanager.WindowSwipeHelper;

import swipe.EdgeSlideHandler;

/**
 * 边侧滑回调，添加禁止移动判断
 */
public class AirShipSwipeCallback extends EdgeSlideHandler {

    private boolean swipeEnabled = true;

    @Override
    public boolean shouldIntercept(WindowSwipeHelper helper, float dx, float dy) {
        if (swipeEnabled) {
            return super.shouldIntercept(helper, dx, dy);
        }
        return false;
    }

    @Override
    public boolean canFinishSwipe(float length, float velocity) {
        if (swipeEnabled) {
            return super.canFinishSwipe(length, velocity);
        }
        return false;
    }

    @Override
    public void animateSettle(boolean slideExit, Scroller scroller) {
        // oldX holds the vertical scroll and oldXx the horizontal; the vertical value is used as
        // the start Y with no change.
        int oldX = targetView.getScrollY();
        int oldXx = targetView.getScrollX();
        int dx = 0;
        // Nothing animates when the horizontal offset is already 0. Exit settles at 0 and cancel
        // at minus the width. For example, width 1080, scrollX -300 and a cancel give dx -780.
        if (Math.abs(oldXx) > 0) {
            int to = slideExit ?  0 : -targetView.getMeasuredWidth();
            dx = to - oldXx;
            scroller.startScroll(oldXx, oldX, dx, 0, computeDuration(dx));
            targetView.invalidate();
        }

    }

    public void setSwipeEnabled(boolean enabled) {
        this.swipeEnabled = enabled;
    }
}
