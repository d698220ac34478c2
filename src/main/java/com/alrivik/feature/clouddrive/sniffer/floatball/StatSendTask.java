/*
 * Runnable that sends an already built MessageData as a SAVE_TO_PROGRESS message, so callers can
 * post the dispatch through ThreadManager.
 */
package com.alrivik.feature.clouddrive.sniffer.floatball;

import util.pool2.MessageData;

import message.EventDispatcher;
import message.MessageIds;

public final class StatSendTask implements Runnable {
    public final MessageData stats;

    public StatSendTask(MessageData messageData) {
        this.stats = messageData;
    }

    @Override
    public final void run() {
        EventDispatcher.getInstance().sendMessage(MessageIds.SAVE_TO_PROGRESS, -1, 0, this.stats);
    }
}
