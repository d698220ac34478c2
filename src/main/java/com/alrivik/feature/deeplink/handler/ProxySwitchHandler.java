/*
 * Turns the network proxy setting on or off according to the "action" field in the request's
 * URL-encoded JSON extra. The setting is written, and a proxy-changed notification sent, only when
 * its current value differs from the requested one, so repeating an action changes nothing. A
 * toast confirms the result whenever the request prefers cache, even if nothing changed.
 */
package com.alrivik.feature.deeplink.handler;

import com.bririlin.browser.R;

import app.adrequest.AdRequestParams;
import app.adrequest.CachedAdMatcher;
import app.adrequest.ToastHelper;
import com.alrivik.ui.resource.ResourceUtil;

import java.net.URLDecoder;

import org.json.JSONObject;

import settings.SettingsManager;
import event.EventDispatcher2;
import event.NotificationIds;

public class ProxySwitchHandler implements CachedAdMatcher {

    @Override
    public boolean matches(AdRequestParams request) {
        try {
            String decode = URLDecoder.decode(request.getExtraJson(), "UTF-8");
            JSONObject params = new JSONObject(decode);
            // getString throws when action is absent, which lands in the catch and returns false.
            String action = params.getString("action");
            if (action.equals("close")) {
                boolean originValue = SettingsManager.getInstance().getBoolean("setting_webcore_network_proxy", false);
                // A stored true becomes false here. When the value is already false, the write and
                // the notification are skipped, but the toast still shows.
                if (originValue) {
                    SettingsManager.getInstance().setBoolean("setting_webcore_network_proxy", !originValue);
                    EventDispatcher2.getInstance().sendNotification(NotificationIds.NETWORK_PROXY_CHANGED);
                }
                if (request.isPreferCache()) {
                    ToastHelper.showSuccess(ResourceUtil.getString(R.string.skill_tip_disable_cloud_acc_success));
                }
                return true;
            } else if (action.equals("open")) {
                boolean originValue = SettingsManager.getInstance().getBoolean("setting_webcore_network_proxy", false);
                // Mirror of the close branch: only a stored false is flipped to true.
                if (!originValue) {
                    SettingsManager.getInstance().setBoolean("setting_webcore_network_proxy", !originValue);
                    EventDispatcher2.getInstance().sendNotification(NotificationIds.NETWORK_PROXY_CHANGED);
                }
                if (request.isPreferCache()) {
                    ToastHelper.showSuccess(ResourceUtil.getString(R.string.skill_tip_enable_cloud_acc_success));
                }
                return true;
            }
        } catch (Exception e) {
        }
        // Reached for any action other than "close" or "open", and for any decode or parse
        // failure.
        return false;
    }

}
