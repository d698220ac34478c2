/*
 * Sends SKILL_ENTRY with a map holding the entry field from the URL-encoded extra JSON, after an
 * optional success toast. The handler always reports a match.
 */
package com.alrivik.feature.deeplink.handler;

import android.text.TextUtils;

import com.bririlin.browser.R;
import com.alrivik.ui.resource.ResourceUtil;

import app.adrequest.AdRequestParams;
import app.adrequest.CachedAdMatcher;
import app.adrequest.ToastHelper;
import message.EventDispatcher;
import message.MessageIds;

import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * @description: 技能入口 handler
 */
public class SkillEntryDeepLinkHandler implements CachedAdMatcher {
    @Override
    public boolean matches(AdRequestParams params) {
        if (params.isPreferCache()) {
            ToastHelper.showSuccess(ResourceUtil.getString(R.string.skill_tip_open_success));
        }
        try {
            Map<String, Object> args = new HashMap<>();
            // With no extra JSON the map is sent empty; a missing entry key gives an empty string.
            if (!TextUtils.isEmpty(params.getExtraJson())) {
                String jString = URLDecoder.decode(params.getExtraJson(), "UTF-8");
                JSONObject cmdObj = new JSONObject(jString);
                String entry = cmdObj.optString("entry");
                args.put("entry", entry);
            }
            // Bad encoding or JSON throws before this send, so in that case no SKILL_ENTRY goes
            // out.
            EventDispatcher.getInstance().send(MessageIds.SKILL_ENTRY, 0, 0, args);
        } catch (Exception ignore) {
        }
        return true;
    }
}
