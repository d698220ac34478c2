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
}
