/*
 * A Config that also exposes a Config instance through getConfig.
 */
package com.alrivik.feature.study.main.config;

import androidx.annotation.NonNull;

public interface ConfigProvider extends Config {
    /**
     * @return the config.
     */
    @NonNull
    Config getConfig();
}
