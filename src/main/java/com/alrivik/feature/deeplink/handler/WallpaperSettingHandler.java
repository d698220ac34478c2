package com.alrivik.feature.deeplink.handler;

import com.bririlin.browser.R;
import com.alrivik.ui.resource.ResourceUtil;

import app.adrequest.AdRequestParams;
import app.adrequest.CachedAdMatcher;
import app.adrequest.ToastHelper;
import message.EventDispatcher;
import message.MessageIds;

/**
 * Opens the wallpaper page; the entry is passed as "deeplink".
 */
public class WallpaperSettingHandler implements CachedAdMatcher {

    @Override
    public boolean matches(AdRequestParams request) {
        if (request.isPreferCache()) {
            ToastHelper.show(ResourceUtil.getString(R.string.skill_tip_open_success));
        }
        EventDispatcher.getInstance().sendMessageWithArgs(MessageIds.MSG_OPEN_WALLPAPER_PAGE, 0, 0, "deeplink");
        return true;
    }
}
