package splitconfig;

import com.bririlin.browser.ShellQigsawConfigProvider;

import splits.BaseQigsawConfigProvider;

/**
 * Process-wide access to the split build's config, provided by the shell.
 */
public final class SplitConfig {

    private static volatile BaseQigsawConfigProvider instance;

    private SplitConfig() {
    }

    public static BaseQigsawConfigProvider getInstance() {
        if (instance == null) {
            synchronized (SplitConfig.class) {
                if (instance == null) {
                    instance = new ShellQigsawConfigProvider();
                }
            }
        }
        return instance;
    }
}
