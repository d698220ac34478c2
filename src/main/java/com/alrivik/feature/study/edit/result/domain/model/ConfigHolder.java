/*
 * Owns one MutableConfig and exposes it as the ConfigProvider config, as a writable store, and
 * through key listing and raw reads.
 */
package com.alrivik.feature.study.edit.result.domain.model;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alrivik.feature.study.main.config.BaseConfig;
import com.alrivik.feature.study.main.config.Config;
import com.alrivik.feature.study.main.config.ConfigProvider;
import com.alrivik.feature.study.main.config.MutableConfig;

import java.util.Set;

public class ConfigHolder implements ConfigProvider {

    private final MutableConfig configStore = MutableConfig.create();

    @Override
    public @NonNull Config getConfig() {
        return configStore;
    }

    @Override
    public <ValueT> ValueT getOrDefault(@NonNull Config.Option2<ValueT> option2, @Nullable ValueT defValue) {
        // The BaseConfig casts in this class rely on MutableConfig.create() returning a
        // BaseConfig; any other type would throw ClassCastException.
        return ((BaseConfig) getConfig()).getOrDefault(option2, defValue);
    }

    /**
     * Returns the same object as getConfig(), typed as MutableConfig so callers can write to it.
     */
    @NonNull
    public MutableConfig getConfigStore() {
        return configStore;
    }

    public void setValue(@NonNull Config.Option2<?> option2, @Nullable Object value) {
        configStore.putRaw(option2, value);
    }

    public Set<Config.Option2<?>> getKeys() {
        return ((BaseConfig) getConfig()).getOptions();
    }

    public Object readValue(Config.Option2 key) {
        return ((BaseConfig) getConfig()).getValue(key);
    }
}
