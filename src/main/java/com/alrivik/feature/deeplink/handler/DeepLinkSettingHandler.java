package com.alrivik.feature.deeplink.handler;

import com.alrivik.feature.setting.SettingManager;

import app.adrequest.AdRequestParams;
import app.adrequest.CachedAdMatcher;

/**
 * @description: 处理 deeplink 中的 setting 命令
 */
public class DeepLinkSettingHandler implements CachedAdMatcher {

    @Override
    public boolean matches(AdRequestParams params) {
        // Every call registers a fresh callback under "deepLink" and the handler always reports a
        // match, whatever the params hold.
        SettingManager.register(new SettingSuccessToastCallback(), "deepLink");
        return true;
    }
}
