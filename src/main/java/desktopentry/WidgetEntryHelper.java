package desktopentry;

import android.net.Uri;
import android.text.TextUtils;

import message.EventDispatcher;
import message.MessageIds;

/**
 * Launch URLs from desktop widgets. A widget action URL ({@code qk_tech=widget}) has no page of its own: the
 * launch is only counted. Camera entries open the camera window.
 */
public final class WidgetEntryHelper {
    private WidgetEntryHelper() {
    }

    public static boolean isWidgetUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        try {
            return "widget".equals(Uri.parse(url).getQueryParameter("qk_tech"));
        } catch (RuntimeException e) {
            return false;
        }
    }

    /**
     * Opens the camera window; the window picks its tab from its own configuration (the tab, sub tab and
     * entry are not passed on).
     */
    public static void openCameraTab(String tab, String subTab, String entry) {
        EventDispatcher.getInstance().sendMessage(MessageIds.MSG_OPEN_CAMERA_STUDY_WINDOW, 0, 0, null);
    }
}
