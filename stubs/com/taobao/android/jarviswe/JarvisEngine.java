// Stand-in for the maker's workflow engine (not taken from any registry): its process-wide entry point. It holds the
// application context given to init and the scene configs added to it; with no engine behind it, configs are only
// kept, never run.
package com.taobao.android.jarviswe;

import android.content.Context;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public final class JarvisEngine {

    /** Keeps the raw scene config arrays (JSON text) in the order they were added. */
    public static final class ConfigManager {
        private final List<String> configs = new CopyOnWriteArrayList<>();

        public void addConfigs(String configArrayJson) {
            if (configArrayJson != null && !configArrayJson.isEmpty()) {
                configs.add(configArrayJson);
            }
        }

        public List<String> getConfigs() {
            return configs;
        }
    }

    private static final JarvisEngine INSTANCE = new JarvisEngine();

    private final ConfigManager configManager = new ConfigManager();
    private volatile Context context;

    private JarvisEngine() {
    }

    public static JarvisEngine getInstance() {
        return INSTANCE;
    }

    public void init(Context context) {
        this.context = context == null ? null
                : context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public Context getContext() {
        return context;
    }

    public ConfigManager getConfigManager() {
        return configManager;
    }
}
