package com.alrivik.feature.deeplink.handler;

import com.bririlin.browser.R;
import com.alrivik.ui.resource.ResourceUtil;

import java.net.URLDecoder;

import org.json.JSONObject;

import app.adrequest.AdRequestParams;
import app.adrequest.CachedAdMatcher;
import app.adrequest.ToastHelper;
import event.EventDispatcher2;
import event.NotificationIds;
import settings.SettingsManager;

/**
 * Turns the voice assistant setting on ("open") or off ("close"); any other action is not handled.
 */
public class VoiceAssistantSettingHandler implements CachedAdMatcher {

    private static final String SETTING_KEY_VOICE_ASSISTANT = "setting_voice_assistant";

    @Override
    public boolean matches(AdRequestParams request) {
        try {
            String extra = URLDecoder.decode(request.getExtraJson(), "UTF-8");
            String action = new JSONObject(extra).getString("action");
            boolean enable;
            if (action.equals("close")) {
                enable = false;
            } else if (action.equals("open")) {
                enable = true;
            } else {
                return false;
            }
            boolean current = SettingsManager.getInstance().getBoolean(SETTING_KEY_VOICE_ASSISTANT, true);
            if (current != enable) {
                SettingsManager.getInstance().putBoolean(SETTING_KEY_VOICE_ASSISTANT, enable);
                EventDispatcher2.getInstance().sendNotification(NotificationIds.VOICE_ASSISTANT_SETTING_CHANGED);
            }
            if (request.isPreferCache()) {
                ToastHelper.show(ResourceUtil.getString(R.string.skill_tip_ok));
            }
        } catch (Exception e) {
            return false;
        }
        return true;
    }
}
