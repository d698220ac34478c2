/*
 * Sends a switch-tab message carrying the "tab" string from the request's URL-encoded JSON extra.
 */
package com.alrivik.feature.deeplink.handler;

import app.adrequest.AdRequestParams;
import app.adrequest.CachedAdMatcher;

import java.net.URLDecoder;

import org.json.JSONObject;

import message.EventDispatcher;
import message.MessageIds;

public class TabSwitchHandler implements CachedAdMatcher {
    @Override
    public boolean matches(AdRequestParams request) {
        try {
            String decode = URLDecoder.decode(request.getExtraJson(), "UTF-8");
            JSONObject params = new JSONObject(decode);
            // getString throws on a missing tab; that, or any decode or parse failure, returns
            // false before anything is sent.
            String tab = params.getString("tab");
            EventDispatcher.getInstance().sendMessageWithArgs(MessageIds.SWITCH_TAB, 0, 0, tab);
        } catch (Exception e) {
            return false;
        }
        // Reports handled once the switch message has been sent.
        return true;
    }
}
