/*
 * Forwards the link as an argument-free SKILL_COMMAND message. The request's contents are not
 * read, and the result is always true.
 */
package com.alrivik.feature.deeplink.handler;

import app.adrequest.AdRequestParams;
import app.adrequest.CachedAdMatcher;
import message.EventDispatcher;
import message.MessageIds;

/**
 * 处理无参数内部命令
 */
public class NoArgCommandHandler implements CachedAdMatcher {

    @Override
    public boolean matches(AdRequestParams request) {
        EventDispatcher.getInstance().sendEmptyMessage(MessageIds.SKILL_COMMAND);
        return true;
    }
}
