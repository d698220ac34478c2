package com.alrivik.main;

import message.EventDispatcher;
import message.MessageIds;

/** Run well after launch: tells the controllers to do their delayed initialisation. */
public final class PreinitRunnable implements Runnable {
    @Override
    public void run() {
        EventDispatcher.getInstance().sendMessage(MessageIds.DELAYED_INIT);
    }
}
