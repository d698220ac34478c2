package com.alrivik.feature.voice;

import settings.SettingsManager;

import event.NotificationIds;
import event.EventDispatcher2;

/**
 * The voice assistant button switch of the settings page.
 */
public class VoiceSettingHelper {

    private static final String SETTING_KEY_VOICE_ASSISTANT = "setting_voice_assistant";

    /**
     * Stores the switch (the key SettingController reads back for VOICE_ASSISTANT) and, when it
     * changed, notifies VOICE_ASSISTANT_SETTING_CHANGED as the deeplink switch does.
     */
    public static void setVoiceButtonEnabled(boolean enabled) {
        boolean current = SettingsManager.getInstance().getBoolean(SETTING_KEY_VOICE_ASSISTANT, true);
        if (current != enabled) {
            SettingsManager.getInstance().putBoolean(SETTING_KEY_VOICE_ASSISTANT, enabled);
            EventDispatcher2.getInstance().sendNotification(NotificationIds.VOICE_ASSISTANT_SETTING_CHANGED);
        }
    }
}
