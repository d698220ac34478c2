package com.alrivik.melrilio;

import fling.FlingAnimatorListener;

/**
 * Start and end of a fling of the pop view: while it runs the handler counts as animating; when it
 * ends the pop view settles on the target threshold (unless the fling already selected it).
 */
class FlingCallback implements FlingAnimatorListener {
    private final MelriLioTouchHandler handler;
    private final int toIndex;

    FlingCallback(MelriLioTouchHandler handler, int toIndex) {
        this.handler = handler;
        this.toIndex = toIndex;
    }

    @Override
    public void onStart() {
        MelriLioTouchHandler.onFlingStart(handler);
    }

    @Override
    public void onEnd() {
        MelriLioTouchHandler.onFlingEnd(handler, toIndex);
    }
}
