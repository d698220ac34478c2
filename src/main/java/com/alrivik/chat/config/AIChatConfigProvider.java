package com.alrivik.chat.config;

/**
 * Entry point of the chat config: hands out the one agent manager of each agent (kept by
 * {@link AgentRegistry}).
 */
public final class AIChatConfigProvider {

    public static final AIChatConfigProvider instance = new AIChatConfigProvider();

    private AIChatConfigProvider() {
    }

    public static AIChatConfigProvider getInstance() {
        return instance;
    }

    /** The agent manager of {@code bizId}, built on first use. */
    public AgentManager getManager(BizId bizId) {
        return AgentRegistry.INSTANCE.getAgent(bizId);
    }

    /** Same as {@link #getManager}. */
    public AgentManager agentManager(BizId bizId) {
        return getManager(bizId);
    }

    /** Same as {@link #getManager} (the name AIChatConfigFactory and AIChatConfirmationVModel use). */
    public AgentManager getConfig(BizId bizId) {
        return getManager(bizId);
    }
}
