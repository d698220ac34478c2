package gameservice;

import android.content.Intent;

import app.core.LogSink;

/**
 * Mini-game service: what the game module asks of the host app (build flags, logging, toasts,
 * startup state, lifecycle hooks).
 */
public interface HostEnvironment {
    String getDeviceId();

    boolean isOfficialBuild();

    boolean isDebuggable();

    LogSink getLogger();

    void showToast5(String text, int duration);

    boolean isStartupFinished();

    void onGameExit();

    void onActivityResult(int requestCode, int resultCode, Intent data);

    void preloadAds();

    void onInitFinished();

    String getStringConfig(String key);

    boolean isDevBuild();

    boolean isFeatureEnabled();

    // The names the game core calls these by (AppCore hands this service out as its network module).

    /** Same as preloadAds: the ad provider and the about panel start the host's network side with it. */
    default void init() {
        preloadAds();
    }

    default boolean isRelease() {
        return isOfficialBuild();
    }

    default boolean isTestEnv() {
        return isDevBuild();
    }

    default boolean isEnabled() {
        return isFeatureEnabled();
    }

    default boolean isDisabled() {
        return !isFeatureEnabled();
    }

    default void showToast(String text, int duration) {
        showToast5(text, duration);
    }

    /** The sub-game list (JSON array) from the host config; null when the host has none. */
    default String getSubPackageConfig() {
        return getStringConfig("minigame_sub_package_config");
    }
}
