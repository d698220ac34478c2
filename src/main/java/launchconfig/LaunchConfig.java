package launchconfig;

/**
 * Launcher settings read by the start-up task wrapper.
 */
public class LaunchConfig {
    private static final LaunchConfig INSTANCE = new LaunchConfig();

    private final Settings settings = new Settings();

    public static LaunchConfig getInstance() {
        return INSTANCE;
    }

    public Settings getSettings() {
        return settings;
    }

    public static class Settings {
        /** When on, each task's start time is taken so its cost can be logged. */
        public volatile boolean timingEnabled = true;
    }
}
