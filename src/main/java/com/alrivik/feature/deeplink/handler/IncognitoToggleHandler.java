/*
 * Turns incognito mode on or off from a deep link whose URL-decoded extra JSON has action open or
 * close. The state changes only when it differs from the current one. When the link prefers cache,
 * a success tip for the requested state is shown whether or not a change was needed.
 */
package com.alrivik.feature.deeplink.handler;

import com.bririlin.browser.R;
import com.alrivik.ui.resource.ResourceUtil;

import java.net.URLDecoder;

import org.json.JSONObject;

import app.adrequest.AdRequestParams;
import app.adrequest.CachedAdMatcher;
import app.adrequest.ToastHelper;
import incognito.IncognitoHelper;

/**
 * 无痕浏览打开和关闭
 */
public class IncognitoToggleHandler implements CachedAdMatcher {

    @Override
    public boolean matches(AdRequestParams deepLink) {
        try {
            String extraData = deepLink.getExtraJson();
            extraData = URLDecoder.decode(extraData, "UTF-8");
            JSONObject data = new JSONObject(extraData);
            // A missing action throws, and the catch below returns false. Any value other than
            // open or close is also rejected.
            String action = data.getString("action");
            boolean open;
            if (action.equals("open")) {
                open = true;
            } else if (action.equals("close")) {
                open = false;
            } else {
                return false;
            }

            //change when status different
            if (IncognitoHelper.getInstance().isEnabled() != open) {
                if (open) {
                    if (deepLink.isPreferCache()) {
                        ToastHelper.showSuccess(ResourceUtil.getString(R.string.enable_incognito_tip));
                    }
                    IncognitoHelper.getInstance().enable();
                } else {
                    if (deepLink.isPreferCache()) {
                        ToastHelper.showSuccess(ResourceUtil.getString(R.string.disable_incognito_tip));
                    }
                    IncognitoHelper.getInstance().disable();
                }
            } else if (deepLink.isPreferCache()) {
                if (open) {
                    ToastHelper.showSuccess(ResourceUtil.getString(R.string.enable_incognito_tip));
                } else {
                    ToastHelper.showSuccess(ResourceUtil.getString(R.string.disable_incognito_tip));
                }
            }
            // Reported as handled even when incognito was already in the requested state.
            return true;
        } catch (Exception e) {
        }
        return false;
    }
}
