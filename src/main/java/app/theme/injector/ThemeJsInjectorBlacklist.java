/*
 * Singleton host blacklist built on AbstractHostBlacklistManager under the list name
 * "theme_js_injector_black_list". isBlacklisted reduces a URL to its host with URLUtil.getHost and
 * asks the base class whether that host is blocked. The instance is created lazily by a holder
 * class.
 */
package app.theme.injector;

import com.alrivik.feature.video.cache.us.AbstractHostBlacklistManager;
import com.ucweb.common.util.network.URLUtil;

public class ThemeJsInjectorBlacklist extends AbstractHostBlacklistManager {

    ThemeJsInjectorBlacklist(ThemeInjectorConstants themeJsInjectBlackList) {
        super("theme_js_injector_black_list");
    }

    public static ThemeJsInjectorBlacklist getInstance() {
        return InstanceHolder.get();
    }

    /** Whether the page at url is on the blacklist, by its host. */
    public boolean isBlacklisted(String url) {
        return isBlocked(URLUtil.getHost(url));
    }

    private static class InstanceHolder {
        /**
         * Created on the first getInstance call, since the JVM initialises the holder class only
         * then.
         */
        private static final ThemeJsInjectorBlacklist INSTANCE = new ThemeJsInjectorBlacklist(null);

        static ThemeJsInjectorBlacklist get() {
            return INSTANCE;
        }
    }
}
