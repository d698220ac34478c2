/*
 * Bridges fling animation callbacks to a MelriLioTouchHandler: onStart marks the handler as
 * animating, and onEnd clears that flag and then calls snapToThreshold with the index given at
 * construction.
 */
package com.alrivik.melrilio;

import app.fling.FlingListener;

class MelriLioTouchListener implements FlingListener {
    final MelriLioTouchHandler touchHandler;
    final int index;

    MelriLioTouchListener(MelriLioTouchHandler handler, int index) {
        super();
        this.touchHandler = handler;
        this.index = index;
    }

    @Override  // app.fling.FlingListener
    public void onEnd() {
        MelriLioTouchHandler.setAnimating(this.touchHandler, false);
        // The animating flag is cleared before the snap call runs.
        MelriLioTouchHandler.snapToThreshold(this.touchHandler, this.index);
    }

    @Override  // app.fling.FlingListener
    public void onStart() {
        MelriLioTouchHandler.setAnimating(this.touchHandler, true);
    }
}
