package com.alrivik.feature.ucache.adapter;

import com.uc.sdk.cms.CMSService;

/**
 * Answers UCache config values by name from the CMS parameters (empty when unset).
 */
public class UCacheEnvAdapter implements UCacheAdapter {

    @Override
    public String getConfigValue(String key) {
        return CMSService.getInstance().getParamConfig(key, "");
    }
}
