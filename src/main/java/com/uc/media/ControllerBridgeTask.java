/*
 * Packs two ints into a Runnable so that a call to MediaControllerBridge.applyValues can be posted
 * and run later on another thread.
 */
package com.uc.media;

/**
 * Task used by MediaControllerBridge.
 * @see MediaControllerBridge
 */
public final class ControllerBridgeTask implements Runnable {
    public final MediaControllerBridge bridge;
    public final int primaryValue, secondaryValue;

    public ControllerBridgeTask(MediaControllerBridge bridge, int primary, int secondary) {
        this.bridge = bridge;
        this.primaryValue = primary;
        this.secondaryValue = secondary;
    }

    @Override public void run() {
        bridge.applyValues(primaryValue, secondaryValue);
    }
}
