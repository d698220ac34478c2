package share;

import android.text.TextUtils;

import message.EventDispatcher;
import message.MessageIds;

/**
 * Small helpers of the u-token share flow: the link of the token this app built last (so a pasted
 * copy of its own token is not offered back), opening a shared link, and the toast text for a
 * failed token request.
 */
public final class ShareLinkHelper {

    private static volatile String pendingShareUrl;

    private ShareLinkHelper() {
    }

    /** Null clears it. */
    public static void setPendingShareUrl(String url) {
        pendingShareUrl = url;
    }

    public static String getPendingShareUrl() {
        return pendingShareUrl;
    }

    /** Opens the link in the browser; an empty link is ignored. */
    public static void openShareLink(String url) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        EventDispatcher.getInstance().sendMessage(MessageIds.MSG_OPEN_URL, 0, 0, url);
    }

    /**
     * Text to toast for a failed request: the server's message when it gave one, else none (an
     * empty string, which the callers do not toast).
     */
    public static String getErrorMessage(String errorCode, String serverMessage) {
        return TextUtils.isEmpty(serverMessage) ? "" : serverMessage;
    }
}
