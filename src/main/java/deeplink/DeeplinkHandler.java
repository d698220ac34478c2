package deeplink;

import android.text.TextUtils;

import com.alrivik.business.channel.QuarkLinkHelper;

/**
 * Opens a deeplink handed to the app from outside (e.g. a desktop shortcut): a qklink/uclink is
 * resolved and opened by the channel-link helper. False when the link is no such link or resolves
 * to nothing; the caller then falls back on its own.
 */
public final class DeeplinkHandler {

    private DeeplinkHandler() {
    }

    public static boolean handle(String deeplink) {
        if (TextUtils.isEmpty(deeplink)) {
            return false;
        }
        return QuarkLinkHelper.handleUcLinkUrl(deeplink);
    }
}
