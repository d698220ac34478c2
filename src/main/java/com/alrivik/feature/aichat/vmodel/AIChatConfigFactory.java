package com.alrivik.feature.aichat.vmodel;

import com.alrivik.chat.config.AIChatConfigProvider;
import com.alrivik.chat.config.AgentManager;
import com.alrivik.chat.config.BizId;

import kotlin.jvm.functions.Function0;

/**
 * Creates the agent manager from the AI camera business config. The trailing 1 and nulls select
 * default arguments.
 */
public final class AIChatConfigFactory implements Function0 {

    @Override
    public Object invoke() {
        return AgentManager.DefaultImpls.create(AIChatConfigProvider.getInstance().getConfig(BizId.getAiCamera()), null, 1, null);
    }
}
