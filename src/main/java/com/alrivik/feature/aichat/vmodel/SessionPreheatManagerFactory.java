/*
 * Function0 that creates a new SessionPreheatManager for the AI camera business id on every invoke
 * call.
 */
package com.alrivik.feature.aichat.vmodel;

import com.alrivik.chat.config.BizId;
import com.alrivik.chat.content.request.SessionPreheatManager;

import kotlin.jvm.functions.Function0;

public final class SessionPreheatManagerFactory implements Function0 {

    @Override
    public Object invoke() {
        return new SessionPreheatManager(BizId.getAiCamera());
    }
}
