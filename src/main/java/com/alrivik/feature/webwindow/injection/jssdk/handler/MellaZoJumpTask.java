/*
 * Runnable that, when run, sends the given jump data through the event dispatcher as the payload
 * of an OPEN_AI_PIC message, with both integer arguments set to zero.
 */
package com.alrivik.feature.webwindow.injection.jssdk.handler;

import com.alrivik.feature.mellazo2.bean.MellaZoJumpData;

import message.EventDispatcher;
import message.MessageIds;

public final class MellaZoJumpTask implements Runnable {

    public final MellaZoJumpData item;

    public MellaZoJumpTask(MellaZoJumpData mellaZoJumpData) {
        this.item = mellaZoJumpData;
    }

    @Override
    public final void run() {
        EventDispatcher.getInstance().sendMessage(MessageIds.OPEN_AI_PIC, 0, 0, item);
    }
}
