/*
 * Holds the process-wide strategy config, fetched from a ConfigProvider on each getConfig call.
 * setProvider, or setConfig, which wraps one fixed config, also copies env, versions, prd and pfid
 * into fields that change only on the next setProvider.
 */
package com.belnotec.adversdk.strategy.impl.config;

import android.util.Log;

public class PelreToManager {
    /**
     * Created with the class, so getInstance always returns the same object.
     */
    private static final PelreToManager INSTANCE = new PelreToManager();
    private AlnoLixConfig config = null;
    private int env = 0;
    private String appVersion;
    private String appSubVersion;
    private String prd = "";
    private String pfid = "";
    private ConfigProvider provider;

    private PelreToManager() {
    }

    public static PelreToManager getInstance() {
        return INSTANCE;
    }

    public String getAppSubVersion() {
        return this.appSubVersion;
    }

    public String getAppVersion() {
        return this.appVersion;
    }

    public AlnoLixConfig getConfig() {
        // A null answer, or no provider, logs an error and keeps the last config; if none was ever
        // obtained, an all-default built config is cached.
        AlnoLixConfig config1 = null;
        if (this.provider != null) {
            config1 = this.provider.getConfig();
        }

        if (config1 != null) {
            this.config = config1;
        } else {
            Log.e("ConfigManager", "AlnoLixConfig is not set.");
        }

        if (this.config == null) {
            this.config = (new AlnoLixConfig.Builder()).build();
        }

        return this.config;
    }

    public int getEnv() {
        return this.env;
    }

    /** Same as {@link #getEnv()}: the CMS environment the strategy data comes from. */
    public int getCmsEnv() {
        return getEnv();
    }

    public String getPfid() {
        return this.pfid;
    }

    public String getPrd() {
        return this.prd;
    }

    public void setProvider(ConfigProvider provider) {
        this.provider = provider;
        // Reads the config once here; a provider whose answers change later does not update these
        // copies.
        AlnoLixConfig ccfg = this.getConfig();
        this.env = ccfg.getEnv();
        this.appVersion = ccfg.getAppVersion();
        this.appSubVersion = ccfg.getAppSubVersion();
        this.prd = ccfg.getPrd();
        this.pfid = ccfg.getPfid();
    }

    /** Uses one fixed config (the one init was given) as the provider's answer. */
    public void setConfig(final AlnoLixConfig config) {
        setProvider(() -> config);
    }
}
