package share;

import android.text.TextUtils;

import com.bririlin.browser.R;
import com.alrivik.ui.resource.ResourceUtil;

/**
 * Texts for sharing the current web page from the menu: the title (the default share title, with
 * the page title after a colon unless the page has none or only its address), the text (title and
 * url on two lines) and the content line.
 */
public final class ShareTextBuilder {
    private ShareTextBuilder() {
    }

    public static String buildShareContent() {
        return ResourceUtil.getString(R.string.quark_default_share_title);
    }

    public static String buildShareTitle(String title, String url) {
        String defaultTitle = ResourceUtil.getString(R.string.quark_default_share_title);
        if (TextUtils.isEmpty(title) || (!TextUtils.isEmpty(url) && url.endsWith(title))) {
            return defaultTitle;
        }
        return defaultTitle + ":" + title;
    }

    public static String buildShareText(String title, String url) {
        if (TextUtils.isEmpty(url)) {
            return title == null ? "" : title;
        }
        if (TextUtils.isEmpty(title) || url.endsWith(title)) {
            return url;
        }
        return title + "\n" + url;
    }
}
