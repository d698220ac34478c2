/*
 * Triggers a long-photo screenshot by sending SCREENSHOT synchronously with the
 * "screen_shot_longphoto" argument. The link is always reported as handled.
 */
package com.alrivik.feature.deeplink.handler;

import app.adrequest.AdRequestParams;
import app.adrequest.CachedAdMatcher;
import message.EventDispatcher;
import message.MessageIds;

public class LongPhotoScreenshotHandler implements CachedAdMatcher {

    @Override
    public boolean matches(AdRequestParams request) {
        EventDispatcher.getInstance().sendMessageSync(MessageIds.SCREENSHOT, 0, 0, "screen_shot_longphoto");
        return true;
    }
}
