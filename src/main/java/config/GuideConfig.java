package config;

import editor.config.EditorUserGuideConfig;

/**
 * The editor's user-guide pictures (the doodle tool's first-use guide): a background image and an
 * icon shown over it, read from the remote user-guide config each time.
 */
public final class GuideConfig {

    private static final GuideConfig INSTANCE = new GuideConfig();

    private GuideConfig() {
    }

    public static GuideConfig getInstance() {
        return INSTANCE;
    }

    /** The guide's background picture (the config's first picture). */
    public String getGuideImage() {
        return EditorUserGuideConfig.Companion.loadConfig().getPic1();
    }

    /** The guide's icon picture (the config's second picture). */
    public String getGuideIcon() {
        return EditorUserGuideConfig.Companion.loadConfig().getPic2();
    }
}
