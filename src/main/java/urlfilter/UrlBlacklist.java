package urlfilter;

import android.text.TextUtils;

import com.uc.sdk.cms.CMSService;

import java.util.HashSet;
import java.util.Set;

/**
 * Values (such as a search page's qtab) that must not be reported back; the list is the
 * comma-separated CMS value "cms_sgi_qtab_blacklist", read again whenever it changed.
 */
public class UrlBlacklist {

    private static final String CMS_KEY = "cms_sgi_qtab_blacklist";

    private String source;

    private Set<String> values = new HashSet<>();

    private UrlBlacklist() {
    }

    private static final class Holder {
        private static final UrlBlacklist instance = new UrlBlacklist();
    }

    public static UrlBlacklist getInstance() {
        return Holder.instance;
    }

    public synchronized boolean contains(String value) {
        if (TextUtils.isEmpty(value)) {
            return false;
        }
        String config = CMSService.getInstance().getParamConfig(CMS_KEY, "");
        if (!TextUtils.equals(config, source)) {
            Set<String> parsed = new HashSet<>();
            if (!TextUtils.isEmpty(config)) {
                for (String item : config.split(",")) {
                    String trimmed = item.trim();
                    if (!trimmed.isEmpty()) {
                        parsed.add(trimmed);
                    }
                }
            }
            values = parsed;
            source = config;
        }
        return values.contains(value);
    }
}
