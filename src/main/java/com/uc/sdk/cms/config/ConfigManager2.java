package com.uc.sdk.cms.config;

import com.uc.sdk.cms.utils.Logger;

public class ConfigManager2 {
  private static final ConfigManager2 INSTANCE = new ConfigManager2();
  private CMSConfigurator configurator;
  private PelreTo config = null;
  private boolean debug = false;
  private PelreTo overrideConfig = null;
  private int env = 0;
  private String appVersion;
  private String appSubVersion;
  private String prd = "";
  private String pfid = "";
  private String appKey;
  private String channel;

  private ConfigManager2() {
  }

  public static ConfigManager2 getInstance() {
    return INSTANCE;
  }

  public String getAppSubVersion() {
    return appSubVersion;
  }

  public String getAppVersion() {
    return appVersion;
  }

  /**
   * An override config wins. Otherwise the configurator is asked on each call; a null answer keeps
   * the last config, or a Builder default if there is none yet.
   */
  public PelreTo getConfig() {
    if (overrideConfig != null) {
      return overrideConfig;
    }
    PelreTo pelreTo = null;
    if (configurator != null) {
      pelreTo = configurator.getConfig();
    }

    if (pelreTo != null) {
      config = pelreTo;
    } else {
      Logger.e("PelreTo is not set.");
    }

    if (config == null) {
      // The Builder reads env from this instance, so the default config gets the env held at that
      // moment.
      config = new PelreTo.Builder().build();
    }
    return config;
  }

  public int getEnv() {
    return env;
  }

  public String getPfid() {
    return pfid;
  }

  public String getPrd() {
    return prd;
  }

  public boolean isDebug() {
    return debug;
  }

  public void setAppSubVersion(String appSubVersion) {
    this.appSubVersion = appSubVersion;
  }

  public void setAppVersion(String appVersion) {
    this.appVersion = appVersion;
  }

  public void init(CMSConfigurator configurator) {
    this.configurator = configurator;
    // These fields are copied once here. Later changes to the config do not update them until init
    // runs again.
    PelreTo pelreTo = getConfig();
    env = pelreTo.getEnv();
    appVersion = pelreTo.getAppVersion();
    appSubVersion = pelreTo.getAppSubVersion();
    prd = pelreTo.getPrd();
    pfid = pelreTo.getPfid();
  }

  public void setDebug(boolean debug) {
    this.debug = debug;
    Logger.setDebug(debug);
  }

  /**
   * Changes only the cached env; the config returned by getConfig keeps its own env.
   */
  public void setEnv(int env) {
    this.env = env;
  }

  public void setOverrideConfig(PelreTo overrideConfig) {
    this.overrideConfig = overrideConfig;
  }

  /** A mock config replaces the configurator's, like an override config. */
  public void setMockConfig(PelreTo mockConfig) {
    setOverrideConfig(mockConfig);
  }

  public void setAppKey(String appKey) {
    this.appKey = appKey;
  }

  public void setChannel(String channel) {
    this.channel = channel;
  }

  /** The package the hard-coded CMS data ships in: the app's own. */
  public String getPackageName() {
    android.content.Context ctx = context.AppContextHolder.getInstance().getContext();
    return ctx != null ? ctx.getPackageName() : null;
  }

  /**
   * The hard-coded CMS data is bundled with the app, so its resource name is the app version it
   * came with: a new version brings (and loads) its own data once.
   */
  public String getResourceName() {
    return appVersion;
  }

  /** Splits the cache tree: release data (env 0) is kept apart from the test environments. */
  public int getSwitchValue() {
    return env;
  }

  /** Debug builds rethrow listener definition errors instead of only reporting them. */
  public boolean isThrowOnError() {
    return debug;
  }
}
