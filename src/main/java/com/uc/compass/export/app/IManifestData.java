package com.uc.compass.export.app;

import com.alibaba.fastjson.JSONObject;

/**
 * Read-only view of a compass app manifest as supplied to app event listeners.
 */
public interface IManifestData {
    /**
     * compass app bundleName
     */
    String getBundleName();

    /**
     * compass app group name
     */
    String getGroup();

    /**
     * Bundle level
     */
    String getBundleLevel();

    /**
     * compass app version data
     */
    String getVersion();

    /**
     * compass app extend data
     */
    JSONObject getManifestExt();
}
