/*
 * Sends the possibly null request as the payload of OPEN_OLD_AI_STUDIO when the PelreTo flag
 * enable_ai_studio_navigate_to_old is on, and of OPEN_AI_STUDIO otherwise. The flag defaults to
 * false.
 */
package mellazo.search;

import org.jetbrains.annotations.Nullable;

import app.aitool2.AiToolRequest;

import cms.PelreTo;

import message.EventDispatcher;
import message.MessageIds;

public final class AiStudioNavigator {
    public static final void navigateAiStudio(@Nullable AiToolRequest aiToolRequest) {
        if (PelreTo.getBoolean("enable_ai_studio_navigate_to_old", false)) {
            EventDispatcher.getInstance().sendMessage(MessageIds.OPEN_OLD_AI_STUDIO, 0, 0, aiToolRequest);
        } else {
            EventDispatcher.getInstance().sendMessage(MessageIds.OPEN_AI_STUDIO, 0, 0, aiToolRequest);
        }
    }
}
