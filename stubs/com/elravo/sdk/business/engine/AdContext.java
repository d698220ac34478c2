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

        /** What the shell tells the crash policies (splash showing, caches to clear); null when it gives none. */
        private volatile com.elravo.api.delegate.IExceptionHandlerCallback exceptionHandlerCallback;

        public com.elravo.api.delegate.IExceptionHandlerCallback getExceptionHandlerCallback() {
            return exceptionHandlerCallback;
        }

        public void setExceptionHandlerCallback(com.elravo.api.delegate.IExceptionHandlerCallback callback) {
            this.exceptionHandlerCallback = callback;
        }
    }

    private volatile Context appContext;
    /** The application context of the last context set; it is one per process, so callers read it statically. */
    private static volatile Context sAppContext;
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
        if (appContext != null) {
            sAppContext = appContext;
        }
    }

    public Context getAppContext() {
        return appContext;
    }

    public static Context getApplicationContext() {
        return sAppContext;
    }

    /** The process's shared ad context (the one AdServiceManager holds). */
    public static AdContext getInstance() {
        return com.elravo.sdk.service.AdServiceManager.getAdContext();
    }

    /** Debug mode of the SDK, as the config's debug switch says. */
    public boolean isDebug() {
        return config.isDebugEnabled();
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

    /** The environment values (pkg_vn, province, city, net, isp, mem ...) from the common params; absent keys read null. */
    public android.os.Bundle getEnvInfo() {
        android.os.Bundle env = new android.os.Bundle();
        for (Map.Entry<String, String> entry : commonParams.entrySet()) {
            env.putString(entry.getKey(), entry.getValue());
        }
        return env;
    }

    public String getCommonParamByKey(String key) {
        return key == null ? null : commonParams.get(key);
    }
}
