/*
 * Singleton that wires the two built-in network items into the environment system. Creating it
 * registers the online and network-type providers and a network-state listener that emits a new
 * value when the cms_compass_network_changed_event setting is on and the value really changed.
 * init installs the two default names unless setEnvItems already ran; setEnvItems puts those
 * defaults ahead of the caller's names.
 */
package com.uc.compass.page.env;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.uc.compass.base.CompassNetworkStateManager;
import com.uc.compass.base.Settings;
import com.uc.compass.export.WebCompass;

public class EnvInsideManager {
    /**
     * Order matters: setEnvItems copies these two into positions 0 and 1.
     */
    private static final String[] DEFAULT_ENV_ITEMS = new String[]{
            EnvType.NETWORK_ONLINE, EnvType.NETWORK_TYPE
    };
    /**
     * Set by setEnvItems so a later init does not overwrite the custom list with the defaults.
     */
    private boolean customItemsSet = false;

    public static EnvInsideManager get() {
        return Holder.instance;
    }

    /**
     * Runs once, on first get(), during Holder's class initialization.
     */
    private EnvInsideManager() {
        WebCompass.getInstance().registerEnvItemProvider(new EnvInsideProviders.OnlineNetwork());
        WebCompass.getInstance().registerEnvItemProvider(new EnvInsideProviders.NetworkType());
        CompassNetworkStateManager.get().addListener(networkChangeListener);
    }

    /**
     * Field initializers run before the constructor body, so this listener is already set when the
     * constructor adds it.
     */
    private final CompassNetworkStateManager.INetworkStateChangedListener networkChangeListener = new CompassNetworkStateManager.INetworkStateChangedListener() {
        @Override
        public void onOnlineChanged(@Nullable boolean oldStatus, @NonNull boolean onLine) {
            // The setting is read on every callback, so changing it takes effect without
            // re-registering.
            if (!featureNetworkChangedEvent()) {
                return;
            }
            // Unchanged values emit nothing; the boxed new value is passed, so refreshEnvCache
            // need not query the provider.
            if (oldStatus != onLine) {
                WebCompass.getInstance().emitEnvItemChanged(EnvType.NETWORK_ONLINE, onLine);
            }
        }

        @Override
        public void onNetworkTypeChanged(@Nullable String oldType, @NonNull String newType) {
            if (!featureNetworkChangedEvent()) {
                return;
            }
            if (!TextUtils.equals(oldType, newType)) {
                WebCompass.getInstance().emitEnvItemChanged(EnvType.NETWORK_TYPE, newType);
            }
        }
    };

    public void init() {
        if (!customItemsSet) {
            CompassEnvHelper.setEnvItems(DEFAULT_ENV_ITEMS);
        }
    }

    public void onEnvItemChanged(String envItemName, final Object envItemValue) {
        CompassEnvHelper.onEnvItemChanged(envItemName, envItemValue);
    }

    public void setEnvItems(String[] envItems) {
        // A null array leaves the current names and customItemsSet unchanged.
        if (envItems == null) {
            return;
        }
        // E.g. {"a"} becomes {networkOnLine, networkType, "a"}; an empty array gives only the
        // defaults yet still counts as custom, and names repeating a default appear twice.
        String[] newItems = new String[envItems.length + 2];
        for (int i = 0; i < envItems.length + 2; i++) {
            if (i < 2) {
                newItems[i] = DEFAULT_ENV_ITEMS[i];
            } else {
                newItems[i] = envItems[i - 2];
            }
        }
        CompassEnvHelper.setEnvItems(newItems);
        customItemsSet = true;
    }

    private static class Holder {
        static EnvInsideManager instance = new EnvInsideManager();
    }

    private boolean featureNetworkChangedEvent() {
        return Settings.getInstance().getBoolean("cms_compass_network_changed_event");
    }

    public interface EnvType {
        String NETWORK_ONLINE = "networkOnLine";
        String NETWORK_TYPE = "networkType";
    }
}
