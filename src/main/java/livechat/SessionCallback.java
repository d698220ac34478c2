package livechat;

import app.livechat.LiveChatTarget;

import com.uc.base.live.chat.LiveChat;
import com.uc.base.live.chat.LiveChatBlobHandle;

/**
 * Receiver of a live chat session's events, as the session's callback tasks deliver them on the
 * callback handler: session lifecycle, recognised speech, the response and its TTS audio, errors
 * and the measured round-trip time.
 */
public interface SessionCallback extends LiveChatTarget {

    void onStarted(LiveChat.Meta meta);

    void onRestarted(LiveChat.Meta meta);

    void onConnected(LiveChat.Meta meta);

    void onDisconnected(LiveChat.Meta meta);

    void onEnded(LiveChat.Meta meta);

    void onUpdated(LiveChat.Meta meta);

    void onASR(LiveChat.Status status, LiveChat.Meta meta);

    void onResponseRequest(LiveChat.Meta meta);

    void onResponseStarted(LiveChat.Meta meta);

    void onResponseEnded(LiveChat.Meta meta);

    void onMessage(LiveChat.Meta meta, LiveChatBlobHandle blob);

    void onResponseMsg(LiveChat.Status status, LiveChat.Meta meta);

    void onResponseTTS(LiveChat.Status status, LiveChat.Meta meta, LiveChatBlobHandle blob);

    void onError(LiveChat.Meta meta);

    void onRtt(long rttMillis);
}
