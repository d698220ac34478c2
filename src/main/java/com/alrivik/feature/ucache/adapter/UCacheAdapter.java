package com.alrivik.feature.ucache.adapter;

/**
 * A bundle loader that answers UCache config values by name (child_ver, pcdn_enable ...).
 */
public interface UCacheAdapter {

    String getConfigValue(String key);
}
