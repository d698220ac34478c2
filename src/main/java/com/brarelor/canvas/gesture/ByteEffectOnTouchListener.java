package com.brarelor.canvas.gesture;

/**
 * Receives the raw touch stream of the effect (mosaic) canvas from HSGestureManager: touch points with
 * normalised coordinates (0..1 over the view), multi-touch gestures and the press-and-hold state.
 */
public interface ByteEffectOnTouchListener {

    void onTouchEvent(GestureManager.TouchEventCode eventCode, float x, float y, float force, float majorRadius,
            int pointerId, int pointerCount);

    void onGestureEvent(GestureManager.GestureEventCode eventCode, float x, float y, float dx, float dy, float angle);

    /** Press-and-hold: false when the hold starts, true when it is released. */
    default void onLongPress(boolean isUp) {
    }
}
