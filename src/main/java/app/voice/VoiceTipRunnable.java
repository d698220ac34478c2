/*
 * When run, sends the voice-tip message through the shared event dispatcher with no payload.
 */
package app.voice;

import message.EventDispatcher;
import message.MessageIds;

public final class VoiceTipRunnable implements Runnable {
    @Override
    public final void run() {
        EventDispatcher.getInstance().sendMessage(MessageIds.MSG_VOICE_TIP);
    }
}
