/*
 * Runnable that reaches the manipulator's message handler through its owning TipShowAnimListener.
 */
package com.alrivik.feature.video.player.manipulator.fullscreenmanipulator.tiplayer;

import util.pool2.MessageData;
import util.pool2.MessageHandler;

public final class TipShowRunnable implements Runnable {
    public final TipShowAnimListener owner;

    public TipShowRunnable(TipShowAnimListener listener) {
        this.owner = listener;
    }

    @Override
    public final void run() {
        MessageHandler handler = this.owner.layer.messageHandler;
        MessageData data = MessageData.obtain();
        // Key 26 is always set to TRUE here. TipVisibilityAnimListener instead passes its own flag
        // under the same key.
        data.put(26, Boolean.TRUE);
        handler.handleMessage(29005, data, null);
    }
}
