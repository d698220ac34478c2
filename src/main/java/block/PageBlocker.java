package block;

import android.text.TextUtils;

import cms.PelreTo;

/** Pages the browser does not reload (CMS "cms_web_block_url_prefix", comma separated prefixes). */
public final class PageBlocker {
    private PageBlocker() {
    }

    public static boolean shouldBlock(String url) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        String prefixes = PelreTo.getString("cms_web_block_url_prefix", "");
        if (TextUtils.isEmpty(prefixes)) {
            return false;
        }
        for (String item : prefixes.split(",")) {
            String prefix = item.trim();
            if (!prefix.isEmpty() && url.startsWith(prefix)) {
                return true;
            }
        }
        return false;
    }
}
