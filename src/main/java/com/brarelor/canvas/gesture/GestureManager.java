package com.brarelor.canvas.gesture;

/**
 * Event codes of the canvas touch and gesture stream. The native canvas receives them by ordinal
 * (LNCanvasNativeHelper.processTouch / processGesture), so the order of the constants is the code.
 */
public final class GestureManager {

    private GestureManager() {
    }

    /** Phase of a single touch point. */
    public enum TouchEventCode {
        BEGAN,
        MOVED,
        ENDED,
        CANCELLED
    }

    /** Multi-touch gestures: pan (dx, dy), scale (factor) and rotate (angle). */
    public enum GestureEventCode {
        PAN,
        SCALE,
        ROTATE
    }
}
