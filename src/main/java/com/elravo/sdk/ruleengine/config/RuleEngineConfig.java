/*
 * Tracks whether the rule engine is switched on, which is true when the server config int key
 * "common_rule_enable" equals 1, and tells registered listeners when that value flips. The lazily
 * created singleton reads the starting value in its constructor, then registers a key listener
 * with the server config. On each change the listener compares the cached value with a fresh read
 * and notifies only on a real flip. Listeners are called before the cached field is updated, so
 * isEnable() still returns the old value inside a callback.
 */
package com.elravo.sdk.ruleengine.config;

import androidx.annotation.NonNull;

import com.elravo.sdk.business.config.server.ServerConfig;
import com.elravo.sdk.service.AdServiceManager;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class RuleEngineConfig {

    public interface EnableChangeListener {
        void onEnableChanged(boolean originalEnable, boolean currentEnable);
    }

    /**
     * Copy-on-write list: notifying iterates a snapshot, so a listener may add or remove listeners
     * during its callback without breaking the loop.
     */
    private List<EnableChangeListener> listeners = new CopyOnWriteArrayList<>();

    private boolean isEnable = false;

    public RuleEngineConfig() {

        isEnable = isCommonRuleEnabled();

        AdServiceManager.getAdContext().getServerConfig().addKeyListener(new ServerConfig.KeyChangeListener("common_rule_enable") {
            @Override
            public void onValueChanged(String key, Object newValue) {
                if ("common_rule_enable".equals(key)) {
                    boolean lastCommonEnable = isEnable;
                    boolean currentEnable = isCommonRuleEnabled();
                    // A server push that leaves the value unchanged, for example 1 to 1, fires no
                    // callback.
                    if (lastCommonEnable != currentEnable) {
                        notifyEnableChanged(lastCommonEnable, currentEnable);
                        isEnable = currentEnable;
                    }
                }
            }
        });
    }

    private static final class InstanceHolder {

        private static final RuleEngineConfig instance = new RuleEngineConfig();
    }

    public static RuleEngineConfig getInstance() {
        return InstanceHolder.instance;
    }

    /**
     * Missing key reads as 0. Any value other than 1, such as 2, counts as disabled.
     */
    private boolean isCommonRuleEnabled() {
        int commonEnable = AdServiceManager.getAdContext().getServerConfig().getIntByKey("common_rule_enable", 0);

        return commonEnable == 1;
    }

    private void notifyEnableChanged(boolean pre, boolean current) {
        for (EnableChangeListener listener : listeners) {
            listener.onEnableChanged(pre, current);
        }
    }

    public boolean isEnable() {
        return isEnable;
    }

    public void removeListener(@NonNull EnableChangeListener listener) {
        listeners.remove(listener);
    }

    public void addListener(@NonNull EnableChangeListener listener) {
        // The contains check keeps a listener from being registered twice, so each flip reaches it
        // once.
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }
    
}
