/*
 * Dispatches OPEN_SKILL_ENTRY with a null argument whatever the request contains, and always
 * reports the link as handled.
 */
package com.alrivik.feature.deeplink.handler;

import app.adrequest.AdRequestParams;
import app.adrequest.CachedAdMatcher;
import app.message.MessageDef;
import app.message.MessageDispatcher;

public class SkillOpenHandlerEntry implements CachedAdMatcher {
    @Override
    public boolean matches(AdRequestParams adRequestParams) {
        MessageDispatcher.getInstance().sendMessageWithArgs(MessageDef.OPEN_SKILL_ENTRY, 0, 0, null);
        return true;
    }
}
