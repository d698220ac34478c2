// Stand-in for the ad SDK's engine context (the engine is not in the tree and no registry serves it):
// holds the app context, the common request parameters and one config store (ServerConfig) that
// every config view of the SDK reads; the shell's global switches are all off.
package com.elravo.sdk.business.engine;

import android.content.Context;

import com.elravo.sdk.business.config.server.ServerConfig;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class AdContext {

    /** The shell's global switches; the stand-in turns none of them on. */
    public static class ShellGlobalConfig {
        private volatile boolean enableReadWriteLock;

        public boolean isEnableReadWriteLock() {
            return enableReadWriteLock;
        }
    }

    private volatile Context appContext;
    private final ServerConfig config = new ServerConfig();
    private final ShellGlobalConfig shellGlobalConfig = new ShellGlobalConfig();
    private final Map<String, String> commonParams = new ConcurrentHashMap<>();

    public AdContext() {
    }

    public AdContext(Context context) {
        setAppContext(context);
    }

    public void setAppContext(Context context) {
        appContext = context == null ? null : context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public Context getAppContext() {
        return appContext;
    }

    public Context getApplicationContext() {
        return getAppContext();
    }

    public ServerConfig getConfig() {
        return config;
    }

    public ServerConfig getSdkConfig() {
        return config;
    }

    public ServerConfig getServerConfig() {
        return config;
    }

    public ServerConfig getSlotConfig() {
        return config;
    }

    public ServerConfig getConfigProvider() {
        return config;
    }

    public ServerConfig getConfigManager() {
        return config;
    }

    public ServerConfig getAdConfig() {
        return config;
    }

    public ShellGlobalConfig getShellGlobalConfig() {
        return shellGlobalConfig;
    }

    public void putCommonParam(String key, String value) {
        if (key == null) {
            return;
        }
        if (value == null) {
            commonParams.remove(key);
        } else {
            commonParams.put(key, value);
        }
    }

    public String getCommonParamByKey(String key) {
        return key == null ? null : commonParams.get(key);
    }
}
