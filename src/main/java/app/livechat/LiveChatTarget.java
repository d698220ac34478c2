package app.livechat;

/**
 * Receiver of the session callbacks; the callback tasks cast it to
 * {@link com.alrivik.feature.livechat.AiLiveChatClient}.
 */
public interface LiveChatTarget {
}
