package com.belnotec.adversdk.strategy.impl.config;

import androidx.annotation.NonNull;

public interface ConfigProvider {
    /**
     * PelreToManager still copes with null, keeping its previous config or a default one.
     */
    @NonNull
    AlnoLixConfig getConfig();
}
