package app.theme.injector;

import com.alrivik.feature.video.cache.us.AbstractHostBlacklistManager;

public class ThemeJsInjectorBlacklist extends AbstractHostBlacklistManager {

    /**
     * The argument is ignored; the blacklist is keyed by the fixed config name.
     */
    ThemeJsInjectorBlacklist(ThemeInjectorConstants themeJsInjectBlackList) {
        super("theme_js_injector_black_list");
    }

    public static ThemeJsInjectorBlacklist getInstance() {
        return InstanceHolder.get();
    }

    /**
     * Holder idiom gives one lazily created shared instance.
     */
    private static class InstanceHolder {
        private static final ThemeJsInjectorBlacklist INSTANCE = new ThemeJsInjectorBlacklist(null);

        static ThemeJsInjectorBlacklist get() {
            return INSTANCE;
        }
    }
}
