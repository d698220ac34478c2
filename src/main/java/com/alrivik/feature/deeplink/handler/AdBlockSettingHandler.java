package com.alrivik.feature.deeplink.handler;

import com.bririlin.browser.R;
import com.alrivik.ui.resource.ResourceUtil;

import java.net.URLDecoder;

import org.json.JSONObject;

import adblock.FoxyManager;
import app.adrequest.AdRequestParams;
import app.adrequest.CachedAdMatcher;
import app.adrequest.ToastHelper;

/**
 * Turns ad blocking on ("open") or off ("close"); any other action is not handled.
 */
public class AdBlockSettingHandler implements CachedAdMatcher {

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
            if (FoxyManager.getInstance().isAdBlockEnabled() != enable) {
                FoxyManager.getInstance().setEnableAdBlock(enable);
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
