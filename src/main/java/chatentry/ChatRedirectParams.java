package chatentry;

/**
 * What OPEN_STUDY_CHAT opens: the chat (user chat id and session) and the agent page url it
 * shows.
 */
public class ChatRedirectParams {
    private final String chatId;
    private final String sessionId;
    private String contentUrl;

    public ChatRedirectParams(String chatId, String sessionId) {
        this.chatId = chatId;
        this.sessionId = sessionId;
    }

    public String getChatId() {
        return chatId;
    }

    public String getSessionId() {
        return sessionId;
    }

    public String getContentUrl() {
        return contentUrl;
    }

    public void setContentUrl(String contentUrl) {
        this.contentUrl = contentUrl;
    }
}
