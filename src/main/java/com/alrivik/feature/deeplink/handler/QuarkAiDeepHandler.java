/*
 * Opens QuarkAi by sending OPEN_QUARK_AI with a new placeholder; no request extras go into the
 * message, and it always returns true.
 */
package com.alrivik.feature.deeplink.handler;

import app.adrequest.AdRequestParams;
import app.adrequest.CachedAdMatcher;
import com.alrivik.feature.quarkai.QuarkAiPlaceholder;
import message.EventDispatcher;
import message.MessageIds;

/**
 * 拉起QuarkAi
 */
public class QuarkAiDeepHandler implements CachedAdMatcher {

    @Override
    public boolean matches(AdRequestParams adRequestParams) {
        QuarkAiPlaceholder placeholder = new QuarkAiPlaceholder();
        adRequestParams.getExtra("entry");
        EventDispatcher.getInstance().sendMessage(MessageIds.OPEN_QUARK_AI, 0, 0, placeholder);
        return true;
    }
}
