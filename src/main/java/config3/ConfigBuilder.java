/*
 * Collects sync settings through chained setters and turns them into a SyncConfig in build(). Each
 * setter stores its argument and returns the same builder, so the calls can come in any order.
 * build() passes each required value through a Logger2 check before copying it into a new config,
 * so every required setter must run before build().
 */
package config3;

import android.app.Application;
import android.content.SharedPreferences;

import app.context2.Logger2;
import app.sync5.SyncConfig;

public class ConfigBuilder {

    private Application application;

    private SharedPreferences preferences;

    private String appVersion;
    private String buildId;
    private String channel;
    private boolean enabled;

    /**
     * The strings are renamed on the way: appVersion becomes token, buildId becomes deviceId and
     * channel becomes accountId. The application is only checked and is not copied. enabled has no
     * check and stays false unless setEnabled was called.
     */
    public SyncConfig build() {
        SyncConfig config = new SyncConfig();
        Logger2.checkNotNull(application);
        Logger2.checkNotNull(preferences);
        config.prefs = preferences;

        Logger2.checkNotEmpty(appVersion);
        config.token = appVersion;
        Logger2.checkNotEmpty(buildId);
        config.deviceId = buildId;
        Logger2.checkNotEmpty(channel);
        config.accountId = channel;

        config.enabled = enabled;
        return config;
    }

    public ConfigBuilder setApplication(Application application) {
        this.application = application;
        return this;
    }

    public ConfigBuilder setIgnored(String endPoint) {
        return this;
    }

    public ConfigBuilder setEnabled(boolean enabled) {
        this.enabled = enabled;
        return this;
    }

    public ConfigBuilder setPreferences(SharedPreferences prefs) {
        this.preferences = prefs;
        return this;
    }

    public ConfigBuilder setAppVersion(String versionName) {
        this.appVersion = versionName;
        return this;
    }

    public ConfigBuilder setBuildId(String buildId) {
        this.buildId = buildId;
        return this;
    }

    public ConfigBuilder setChannel(String channel) {
        this.channel = channel;
        return this;
    }
}
