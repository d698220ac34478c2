/*
 * Turns touch gestures on a SlideUnlockMainView into unlock calls on its config listener. A fling
 * counts as a slide when its distance passes the view's slideThreshold along the configured axis.
 * A single tap counts when the config allows tap unlock.
 */
package com.belnotec.adversdk.config.view.slideunlock;

import android.view.GestureDetector;
import android.view.MotionEvent;

import com.belnotec.adversdk.config.constant.SplashAdConstant;

// 自定义手势监听器
class SlideGestureListener implements GestureDetector.OnGestureListener {

    final SlideUnlockMainView view;

    SlideGestureListener(SlideUnlockMainView v) {
        view = v;
    }

    /**
     * Returning true claims the gesture from the first touch. Without it GestureDetector would
     * never report the fling.
     */
    @Override
    public boolean onDown(MotionEvent e) {
        return true;
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        // Differences are start minus end, so a positive diffY means the finger moved up.
        float diffX = e1.getX() - e2.getX();
        float diffY = e1.getY() - e2.getY();
        if (SplashAdConstant.InteractionStyle.SLIDE_UNLOCK_HORIZONTAL.value.equals(view.config.interactionStyle)) {
            // Horizontal style accepts either direction. Example with a 150px threshold: moving
            // from x=700 to x=520 gives diffX 180, which unlocks.
            if (diffX > view.slideThreshold || diffX < -view.slideThreshold) {
                if (view.config.listener != null) {
                    view.config.listener.onSlideUnlock();
                }
                return true;
            }
        }
        if (SplashAdConstant.InteractionStyle.SLIDE_UNLOCK_VERTICAL.value.equals(view.config.interactionStyle)) {
            // Vertical style accepts only upward swipes. Going from y=800 to y=600 unlocks with a
            // 150px threshold, but the reverse does not.
            if (diffY > view.slideThreshold) {
                if (view.config.listener != null) {
                    view.config.listener.onSlideUnlock();
                }
                return true;
            }
        }
        return false;
    }


    @Override
    public void onShowPress(MotionEvent e) {
    }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        if (view.config.unlockOnTap) {
            if (view.config.listener != null) {
                view.config.listener.onSlideUnlock();
            }
        }
        return false;
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        return false;
    }

    @Override
    public void onLongPress(MotionEvent e) {

    }
}
