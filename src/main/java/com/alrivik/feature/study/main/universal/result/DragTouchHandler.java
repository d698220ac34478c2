package com.alrivik.feature.study.main.universal.result;

import android.view.MotionEvent;

/**
 * Lets a view decide whether to take a touch event and whether dragging is currently off.
 */
public interface DragTouchHandler {
    boolean interceptTouch(MotionEvent motionEvent);

    boolean isDisableDrag();

    /** The touch sequence the handler took part in has ended. */
    default void onTouchEnd() {
    }

    /** The layer kept a touch from reaching the handler. */
    default void onTouchBlocked() {
    }
}
