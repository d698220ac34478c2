/*
 * Runnable that sends the AI agent panel display message with both int arguments zero and the
 * enabled flag wrapped in a StatAiAgentPanelDisplayCallback as its payload.
 */
package com.alrivik.feature.aiagenttask;

import message.EventDispatcher;
import message.MessageIds;

public final class StatAiAgentPanelDisplayTask implements Runnable {

    public final boolean enabled;

    public StatAiAgentPanelDisplayTask(boolean enabled) {
        this.enabled = enabled;
    }

    @Override
    public final void run() {
        EventDispatcher.getInstance().sendMessage(MessageIds.MSG_AI_AGENT_PANEL_DISPLAY, 0, 0, new StatAiAgentPanelDisplayCallback(enabled));
    }
}
