package com.alrivik.feature.deeplink.handler;

import com.alrivik.feature.setting.SgsSettingHelper;

import app.adrequest.AdRequestParams;
import app.adrequest.CachedAdMatcher;

/**
 * @description: 处理 deeplink 中的 setting 命令
 */
public class DeepLinkSettingHandler implements CachedAdMatcher {

    @Override
    public boolean matches(AdRequestParams params) {
        // Every call opens the SGS setting dialog with entry "deepLink" (the callback toasts once an
        // item is picked) and the handler always reports a match, whatever the params hold.
        SgsSettingHelper.showSgsSettingDialog(new SettingSuccessToastCallback(), "deepLink");
        return true;
    }
}
