package com.brarelor.canvas;

import android.view.MotionEvent;

/**
 * Gestures of the canvas found by LNGestureDetector. Coordinates are in view pixels; the drag values are
 * the move since the last event (dx, dy) and since the drag started (sumDx, sumDy).
 */
public interface LNGestureListener {

    void onScaleStart(boolean isTwoFingerGesture);

    void onScale(float x, float y, float scaleFactor, boolean isTwoFingerGesture);

    void onScaleEnd(float x, float y, boolean isTwoFingerGesture);

    void onClick(float x, float y);

    void onDragStart(MotionEvent event, float x0, float y0, float x1, float y1, boolean isTwoFingerGesture);

    void onDrag(MotionEvent event, float x, float y, float dx, float dy, float sumDx, float sumDy,
            boolean isTwoFingerGesture);

    /** @return whether the drag end was handled */
    boolean onDragEnd(MotionEvent event, float sumDx, float sumDy, int velocityX, int velocityY,
            boolean isTwoFingerGesture);

    /** First finger down. */
    default void onTouchBeg(MotionEvent e) {
    }

    default void onLongPress(float x, float y) {
    }

    void onLongPressUp(float x, float y);

    /** A long press that ended (finger lifted after the hold). */
    default void onLongClick(float x, float y) {
    }
}
