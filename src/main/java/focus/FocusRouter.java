package focus;

import android.text.TextUtils;

import com.alrivik.feature.webwindow.WebWindowParams;

import cms.PelreTo;
import message.EventDispatcher;
import message.MessageIds;

/**
 * Sends urls of the focus channel (CMS "cms_focus_channel_url_prefix", comma separated prefixes)
 * back through LOAD_URL_BY_PARAM as focus-channel loads, which the web controller then opens
 * without routing them again.
 */
public final class FocusRouter {
    private FocusRouter() {
    }

    public static boolean route(String url) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        String prefixes = PelreTo.getString("cms_focus_channel_url_prefix", "");
        if (TextUtils.isEmpty(prefixes)) {
            return false;
        }
        for (String item : prefixes.split(",")) {
            String prefix = item.trim();
            if (!prefix.isEmpty() && url.startsWith(prefix)) {
                WebWindowParams params = new WebWindowParams();
                params.channel = url;
                params.sourceType = WebWindowParams.SOURCE_FOCUS_CHANNEL;
                EventDispatcher.getInstance().postMessage(MessageIds.LOAD_URL_BY_PARAM, 0, 0, params);
                return true;
            }
        }
        return false;
    }
}
