/*
 * Sets night mode from a deep link whose status is "open" or "close". The stored setting changes
 * only when it differs, followed by a notification broadcast and a stat report. A success toast
 * appears when the request prefers cache. It returns true for a valid status and false for any
 * other status or parse failure.
 */
package com.alrivik.feature.deeplink.handler;

import com.bririlin.browser.R;

import app.adrequest.AdRequestParams;
import app.adrequest.CachedAdMatcher;
import app.adrequest.ToastHelper;
import com.alrivik.ui.resource.ResourceUtil;
import stats.IncognitoStatReporter;
import settings.SettingsManager;
import event.EventDispatcher2;
import event.NotificationIds;

import java.net.URLDecoder;

import org.json.JSONObject;

public class NightModeDeepHandler implements CachedAdMatcher {

    @Override
    public boolean matches(AdRequestParams adRequestParams) {
        try {
            String modeObj = URLDecoder.decode(adRequestParams.getExtraJson(), "UTF-8");
            JSONObject jsonObject = new JSONObject(modeObj);
            // getString throws when "status" is missing, which ends in the catch and returns
            // false.
            String status = jsonObject.getString("status");
            boolean mode;
            if (status.equals("close")) {
                mode = false;
            } else if (status.equals("open")) {
                mode = true;
            } else {
                return false;
            }
            // 轮转
            boolean currentMode = SettingsManager.getInstance().getBoolean("setting_night_mode_default_close", false);
            if (currentMode != mode) {
                // Writing !currentMode equals writing mode here because the two differ. For
                // example, current false with status "open" writes true, notifies and reports.
                SettingsManager.getInstance().setBoolean("setting_night_mode_default_close", !currentMode);
                EventDispatcher2.getInstance().sendNotification(NotificationIds.NIGHT_MODE_CHANGED);
                IncognitoStatReporter.report("deeplink", mode);
            }
            // The toast shows even when the mode already matched and nothing changed.
            if (adRequestParams.isPreferCache()) {
                if (mode) {
                    ToastHelper.showSuccess(ResourceUtil.getString(R.string.skill_tip_enable_nightmode_success));
                } else {
                    ToastHelper.showSuccess(ResourceUtil.getString(R.string.skill_tip_disable_nightmode_success));

                }
            }
            return true;
        } catch (Exception e) {
        }
        return false;
    }
}
