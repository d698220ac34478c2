/*
 * Switches a tab to a URL given in the URL-encoded extra JSON, sending both values in a Bundle
 * with SWITCH_TAB. The handler always reports a match.
 */
package com.alrivik.feature.deeplink.handler;

import android.os.Bundle;

import java.net.URLDecoder;

import org.json.JSONObject;

import app.adrequest.AdRequestParams;
import app.adrequest.CachedAdMatcher;
import message.EventDispatcher;
import message.MessageIds;

/**
 * @description: 控制 tab 到指定 url
 */
public class UrlTabDeepLinkHandler implements CachedAdMatcher {
    @Override
    public boolean matches(AdRequestParams params) {
        try {
            String jString = URLDecoder.decode(params.getExtraJson(), "UTF-8");//json string 要做一下反转义，然后再解析。
            JSONObject jsonObject = new JSONObject(jString);

            // Both keys are required: getString throws when url or tab is missing, and the switch
            // is then skipped silently.
            String url = jsonObject.getString("url");
            String tab = jsonObject.getString("tab");

            Bundle arg = new Bundle();
            arg.putString("url", url);
            arg.putString("tab", tab);
            EventDispatcher.getInstance().send(MessageIds.SWITCH_TAB, 0, 0, arg);


        } catch (Exception ignore) {
        }
        return true;
    }
}
