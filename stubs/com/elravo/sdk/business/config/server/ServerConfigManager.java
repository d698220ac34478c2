// Stand-in for the ad SDK's global config manager (the SDK is not in the tree and no registry serves
// it): global keys read from, and watched on, the engine's one config store (ServerConfig).
package com.elravo.sdk.business.config.server;

import com.elravo.sdk.service.AdServiceManager;

public class ServerConfigManager {

    public interface KeyListener {
        void onUpdate(boolean success, String key, String value);
    }

    private static final ServerConfigManager INSTANCE = new ServerConfigManager();

    public static ServerConfigManager getInstance() {
        return INSTANCE;
    }

    private ServerConfigManager() {
    }

    public String get(String key, String defaultValue) {
        return AdServiceManager.getAdContext().getConfig().getString(key, defaultValue);
    }

    /** Tells the listener each new value set for the key. */
    public void addKeyListener(String key, final KeyListener listener) {
        if (listener == null) {
            return;
        }
        AdServiceManager.getAdContext().getConfig().addKeyListener(new ServerConfig.KeyChangeListener(key) {
            @Override
            public void onValueChanged(String changedKey, Object newValue) {
                listener.onUpdate(true, changedKey, newValue == null ? null : String.valueOf(newValue));
            }
        });
    }
}
