package com.alrivik.feature.aichat.vmodel;

import com.alrivik.chat.config.AIChatConfigProvider;
import com.alrivik.chat.config.AgentManager;
import com.alrivik.chat.config.BizId;

import kotlin.jvm.functions.Function0;

/**
 * Reads the newest locally held config of the AI camera agent (null when none is held).
 */
public final class AIChatConfigFactory implements Function0 {

    @Override
    public Object invoke() {
        return AIChatConfigProvider.getInstance().getConfig(BizId.getAiCamera()).selectBestConfig(null);
    }
}
