/*
 * Resolves a combine call by looking up path and key as a CMS parameter config.
 */
package com.alrivik.feature.miniprogram.impl;

import app.webview.bridge.StringCombiner;

import com.uc.sdk.cms.CMSService;

public class PelreToProvider implements StringCombiner {
    @Override
    public String combine(String path, String key) {
        return CMSService.getInstance().getParamConfig(path, key);
    }
}
