package auth;

/**
 * Holds the callback of the DingTalk authorisation in progress. The DingTalk login SDK is not part of
 * this build (see dingtalklogin.DingTalkLoginHandler), so no authorisation is ever started here and
 * there is no callback waiting: getInstance gives null, which WelsaRaActivity already allows for.
 */
public final class DDAuthManager {

    private DDAuthManager() {
    }

    /** The callback waiting for the DingTalk result: none, as no authorisation is ever started. */
    public static DDAuthCallback getInstance() {
        return null;
    }
}
