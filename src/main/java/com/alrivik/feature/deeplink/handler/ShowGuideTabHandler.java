/*
 * Reads a tab index and a guide flag from the request's URL-encoded JSON extra and sends them in a
 * Bundle with the show-guide-tab message, with 1 as its first integer argument.
 */
package com.alrivik.feature.deeplink.handler;

import android.os.Bundle;

import app.adrequest.AdRequestParams;
import app.adrequest.CachedAdMatcher;

import java.net.URLDecoder;

import org.json.JSONObject;

import message.EventDispatcher;
import message.MessageIds;

public class ShowGuideTabHandler implements CachedAdMatcher {
    @Override
    public boolean matches(AdRequestParams request) {
        try {
            final String extraJson = request.getExtraJson();
            if (extraJson != null) {
                String decode = URLDecoder.decode(extraJson, "UTF-8");
                JSONObject params = new JSONObject(decode);
                int showGuide = params.optInt("show_guide", 0);
                int tab = params.optInt("tab", 0);
                Bundle data = new Bundle();
                data.putInt("tab", tab);
                // Only a show_guide value of exactly 1 turns the guide on; when the fields are
                // absent, the tab is 0 and there is no guide.
                data.putBoolean("show_guide", showGuide == 1);
                EventDispatcher.getInstance().sendMessageWithArgs(MessageIds.SHOW_GUIDE_TAB, 1, 0, data);
            }
        } catch (Exception e) {
        }
        // A null extra or a parse failure sends nothing, but the request still counts as handled.
        return true;
    }
}
