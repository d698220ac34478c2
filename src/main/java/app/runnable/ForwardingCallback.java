/*
 * Holds an AiVoiceAssistantState as a TipView custom click listener, and declares no methods of
 * its own.
 */
package app.runnable;

import app.chat.core.TipView;

public final class ForwardingCallback implements TipView.CustomClickListener {
    public final AiVoiceAssistantState state;

    public ForwardingCallback(AiVoiceAssistantState aiVoiceAssistantState) {
        this.state = aiVoiceAssistantState;
    }
}
