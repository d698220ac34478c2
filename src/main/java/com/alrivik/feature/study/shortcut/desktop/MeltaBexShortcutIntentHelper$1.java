package com.alrivik.feature.study.shortcut.desktop;

import message.EventDispatcher;
import message.MessageIds;

/**
 * Fallback for a shortcut deeplink the deeplink handler rejected: the link is opened as a page.
 */
class MeltaBexShortcutIntentHelper$1 implements Runnable {
    private final String deeplink;

    MeltaBexShortcutIntentHelper$1(String deeplink) {
        this.deeplink = deeplink;
    }

    @Override
    public void run() {
        EventDispatcher.getInstance().sendMessage(MessageIds.MSG_OPEN_URL, 0, 0, deeplink);
    }
}
