// Stand-in for the ad SDK's server config (the config service is not in the tree and no registry
// serves it): the engine's one config store with key-change listeners; a set value is handed to the
// listeners that watch its key. With no server behind it, unset keys answer the caller's default.
package com.elravo.sdk.business.config.server;

import com.elravo.sdk.business.engine.AdConfigView;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class ServerConfig extends AdConfigView {

    /** The 0/1/2 switch values config keys take. */
    public static final class DefaultValues {
        public static final int stateZero = 0;
        public static final int stateOne = 1;
        public static final int stateTwo = 2;

        private DefaultValues() {
        }
    }

    /** Watches the given keys; onValueChanged gets the key and its new value. */
    public abstract static class KeyChangeListener {
        private final List<String> keys;

        public KeyChangeListener(String... keys) {
            this.keys = keys == null ? Collections.<String>emptyList() : Arrays.asList(keys);
        }

        public List<String> getKeys() {
            return keys;
        }

        public abstract void onValueChanged(String key, Object newValue);
    }

    private final List<KeyChangeListener> listeners = new CopyOnWriteArrayList<>();
    private volatile boolean debugEnabled;

    public void addKeyListener(KeyChangeListener listener) {
        if (listener != null) {
            listeners.add(listener);
        }
    }

    public void addListener(KeyChangeListener listener) {
        addKeyListener(listener);
    }

    @Override
    public void set(String key, String value) {
        super.set(key, value);
        if (key == null) {
            return;
        }
        // Slot keys are stored as "slot|key"; listeners watch the bare key.
        int split = key.lastIndexOf('|');
        String bareKey = split >= 0 ? key.substring(split + 1) : key;
        for (KeyChangeListener listener : listeners) {
            if (listener.getKeys().contains(bareKey)) {
                listener.onValueChanged(bareKey, value);
            }
        }
    }

    public boolean isDebugEnabled() {
        return debugEnabled;
    }

    public void setDebugEnabled(boolean debugEnabled) {
        this.debugEnabled = debugEnabled;
    }

    public int getIntForAdn(String slotKey, String adnId, String key, int defaultValue) {
        return getAdnIntValue(slotKey, adnId, key, defaultValue);
    }

    public String getStringWithDefault(String slotKey, String key, String defaultValue) {
        return getString(slotKey, key, defaultValue);
    }

    public float getFloat(String slotKey, String key, float defaultValue) {
        String value = getString(slotKey, key, null);
        if (value == null) {
            return defaultValue;
        }
        try {
            return Float.parseFloat(value.trim());
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }
}
