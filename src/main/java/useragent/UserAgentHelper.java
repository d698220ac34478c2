package useragent;

import com.alrivik.feature.useragent.UserAgentManager;

/**
 * The user agent a web view of the app sends, made from the web view's own one: kept as it is
 * for the default (mobile) type, the browser's desktop user agent when the user picked the
 * desktop type in the settings. GUESS: nothing else is appended in the tree.
 */
public final class UserAgentHelper {
    private UserAgentHelper() {
    }

    public static String buildUserAgent(String userAgent) {
        UserAgentManager manager = UserAgentManager.getInstance();
        if (manager.getCurrentType() == UserAgentManager.TYPE_DESKTOP) {
            return manager.getUserAgent(UserAgentManager.TYPE_DESKTOP);
        }
        return userAgent;
    }
}
