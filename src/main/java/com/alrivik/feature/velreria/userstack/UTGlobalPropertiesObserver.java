/*
 * Process-wide store of string properties with change listeners. It starts with three fixed
 * entries. Package-level update and remove calls change the map, then notify every registered
 * listener once per call. Readers get a HashMap copy, so they never see later changes.
 */
package com.alrivik.feature.velreria.userstack;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class UTGlobalPropertiesObserver {

    final private static String KEY_APP_VERSION = "app_version";
    final private static String KEY_S_VER = "sver";
    final private static String KEY_B_SEQ = "bseq";

    public interface GlobalPropChangeListener {
        void onChanged();
    }

    private static class SingletonInstance {
        private static final UTGlobalPropertiesObserver INSTANCE = new UTGlobalPropertiesObserver();
    }
    /**
     * ConcurrentHashMap rejects null keys and values, which is why onUpdateGlobalProp converts
     * null values to "".
     */
    final private ConcurrentHashMap<String, String> mArgsMap = new ConcurrentHashMap<>();

    /**
     * Guarded by synchronizing on the list itself in register, unregister and notifyOnChange.
     */
    private ArrayList<GlobalPropChangeListener> mListeners = new ArrayList<>();

    public static UTGlobalPropertiesObserver getInstance() {
        return SingletonInstance.INSTANCE;
    }

    private void init() {
        mArgsMap.put(KEY_APP_VERSION, "10.0.0.141");
        mArgsMap.put(KEY_S_VER, "release");
        mArgsMap.put(KEY_B_SEQ, "251107112314");
    }

    private void notifyOnChange() {
        // Copying under the lock lets listeners register or unregister during onChanged without a
        // ConcurrentModificationException and without the lock being held.
        ArrayList<GlobalPropChangeListener> snapshot;
        synchronized (mListeners) {
            snapshot = new ArrayList<>(mListeners);
        }
        for (GlobalPropChangeListener listener :
                snapshot) {
            listener.onChanged();
        }
    }

    public Map<String, String> copyOnGet() {
        return new HashMap<>(mArgsMap);
    }

    /**
     * An empty or null key returns without notifying; removing a key that is absent still
     * notifies.
     */
    void onRemoveGlobalProp(String key) {
        if (TextUtils.isEmpty(key)) {
            return;
        }
        mArgsMap.remove(key);
        notifyOnChange();
    }

    /**
     * Empty keys are skipped and null values are stored as "". Listeners are notified once for the
     * whole batch, even if every entry was skipped.
     */
    void onUpdateGlobalProp(Map<String, String> properties) {
        if (properties == null || properties.size() == 0) {
            return;
        }
        for (Map.Entry<String, String> entry : properties.entrySet()) {
            String key = entry.getKey();
            String value = entry.getValue();

            if (TextUtils.isEmpty(key)) {
                continue;
            }
            if (value == null) {
                value = "";
            }
            mArgsMap.put(key, value);
        }
        notifyOnChange();
        properties.toString();
    }

    public void register(GlobalPropChangeListener listener) {
        synchronized (mListeners) {
            mListeners.add(listener);
        }
    }

    public void unregister(GlobalPropChangeListener listener) {
        synchronized (mListeners) {
            mListeners.remove(listener);
        }
    }


    private UTGlobalPropertiesObserver() {
        init();
    }
}
