/*
 * Turns the screen-adapt setting on or off from a deep link. Its URL-encoded extra JSON carries an
 * "action" of "open" or "close". The stored setting is written, and ADAPT_SCREEN_CHANGED is
 * broadcast, only when the value actually changes. A prefer-cache request then gets a toast for
 * the requested state.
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

public class ScreenAdaptSettingHandler implements CachedAdMatcher {
    @Override
    public boolean matches(AdRequestParams request) {
        try {
            String extra = URLDecoder.decode(request.getExtraJson(), "UTF-8");
            JSONObject jsonObject = new JSONObject(extra);
            // getString throws when "action" is missing. The catch turns that into false, as it
            // does for a bad decode or bad JSON.
            String probeType = jsonObject.getString("action");
            boolean determineEnable;
            if (probeType.equals("close")) {
                determineEnable = false;
            } else if (probeType.equals("open")) {
                determineEnable = true;
            } else {
                // Any other action value is rejected without touching the setting.
                return false;
            }
            boolean current_enable_adapt = SettingsManager.getInstance().getBoolean(SETTING_KEY_ENABLE_ADAPT_SCREEN, false);
            // Because the two values differ here, writing the negation of the current value is the
            // same as writing determineEnable. For example, stored false with "open" writes true,
            // while stored true with "open" writes nothing and sends no notification.
            if (current_enable_adapt != determineEnable) {
                SettingsManager.getInstance().putBoolean(SETTING_KEY_ENABLE_ADAPT_SCREEN, !current_enable_adapt);
                EventDispatcher2.getInstance().sendNotification(NotificationIds.ADAPT_SCREEN_CHANGED);
            }

            // The toast reflects the requested state even when nothing was changed.
            if (request.isPreferCache()) {
                if (determineEnable) {
                    ToastHelper.show(ResourceUtil.getString(R.string.skill_tip_enable_fix_screen_success));
                } else {
                    ToastHelper.show(ResourceUtil.getString(R.string.skill_tip_disable_fix_screen_success));
                }
            }
        } catch (Exception e) {
            return false;
        }
        return true;
    }

    private static final String SETTING_KEY_ENABLE_ADAPT_SCREEN = "setting_enable_adapt_screen";
}
