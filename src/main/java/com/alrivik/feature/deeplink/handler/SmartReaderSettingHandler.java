/*
 * Switches the smart-reader setting from a deep link whose URL-encoded extra JSON has an "action"
 * of "open" or "close". The setting is written, and SMART_READER_CHANGED is broadcast, only when
 * the stored value differs from the request. A prefer-cache request then sees a toast matching the
 * requested state.
 */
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

public class SmartReaderSettingHandler implements CachedAdMatcher {
    @Override
    public boolean matches(AdRequestParams request) {
        try {
            String extra = URLDecoder.decode(request.getExtraJson(), "UTF-8");
            JSONObject jsonObject = new JSONObject(extra);
            // A missing "action" key makes getString throw. That lands in the catch and returns
            // false, as does a decoding or JSON error.
            String decideEnable = jsonObject.getString("action");
            boolean determineEnable;
            if (decideEnable.equals("close")) {
                determineEnable = false;
            } else if (decideEnable.equals("open")) {
                determineEnable = true;
            } else {
                // Values other than "open" and "close" return false and leave the setting alone.
                return false;
            }
            boolean current_enable = SettingsManager.getInstance().getBoolean(SETTING_KEY_ENABLE_SMART_READER, false);
            // For example, stored true with "close" stores false and notifies. Stored false with
            // "close" skips both the write and the notification.
            if (current_enable != determineEnable) {
                SettingsManager.getInstance().putBoolean(SETTING_KEY_ENABLE_SMART_READER, !current_enable);
                EventDispatcher2.getInstance().sendNotification(NotificationIds.SMART_READER_CHANGED);
            }

            // The toast is chosen by the requested state, so a request that changed nothing still
            // gets the confirmation.
            if (request.isPreferCache()) {
                if (determineEnable) {
                    ToastHelper.show(ResourceUtil.getString(R.string.skill_tip_enable_join_page_success));
                } else {
                    ToastHelper.show(ResourceUtil.getString(R.string.skill_tip_disable_join_page_success));
                }
            }
        } catch (Exception e) {
            return false;
        }
        return true;
    }

    private static final String SETTING_KEY_ENABLE_SMART_READER = "setting_smart_reader";
}
