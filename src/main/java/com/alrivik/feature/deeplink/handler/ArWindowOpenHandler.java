/*
 * Opens an AR window from a deep link. It prefers the native camera and falls back to a web window
 * built from the request's "url" extra. It returns false only when the fallback has no URL or
 * something throws; a thrown exception is logged.
 */
package com.alrivik.feature.deeplink.handler;

import app.context2.Logger2;
import lormenix.CameraNativeRouter;
import app.adrequest.AdRequestParams;
import app.adrequest.CachedAdMatcher;
import com.alrivik.feature.webwindow.WebWindowParams;
import message.EventDispatcher;
import message.MessageIds;

public class ArWindowOpenHandler implements CachedAdMatcher {

    @Override
    public boolean matches(AdRequestParams request) {
        try {
            if (!CameraNativeRouter.tryOpenNative(request)) {
                // the native camera does not take this link: its page opens on the web
                String url = request.getExtraOrDefault("url", null);
                // With no URL there is nothing to show, so the link is reported as not handled
                // instead of opening a blank window.
                if (url == null || url.isEmpty()) {
                    return false;
                }
                WebWindowParams params = new WebWindowParams();
                params.channel = url;
                EventDispatcher.getInstance().sendMessage(MessageIds.OPEN_WEB_WINDOW, 0, 0, params);
            }
            // Reached both when the native camera took the link and after the web-window message
            // has been sent.
            return true;
        } catch (Exception e) {
            Logger2.logError("parse open ar window parameters error", e);
            return false;
        }
    }
}
