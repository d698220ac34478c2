package com.alrivik.feature.player.panel;

import message.EventDispatcher;
import message.MessageIds;

// Runnable -> open the video settings window (SettingController handles SHOW_VIDEO_SETTING).
// Posted by ExtendPanelHelper after the player has switched to the small float.
public final class OpenSettingsRunnable implements Runnable {

    @Override
    public final void run() {
        EventDispatcher.getInstance().sendMessage(MessageIds.SHOW_VIDEO_SETTING);
    }
}
