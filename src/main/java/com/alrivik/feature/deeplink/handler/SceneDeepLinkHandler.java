/*
 * Opens a scene named by the scene_id extra by sending a two-element array: source "deeplink" and
 * the id. It then toasts success for cache-preferred requests.
 */
package com.alrivik.feature.deeplink.handler;

import com.bririlin.browser.R;
import com.alrivik.ui.resource.ResourceUtil;

import app.adrequest.AdRequestParams;
import app.adrequest.CachedAdMatcher;
import app.adrequest.ToastHelper;
import message.EventDispatcher;
import message.MessageIds;

/**
 * @description: 场景类 deeplink
 */
public class SceneDeepLinkHandler implements CachedAdMatcher {
    @Override
    public boolean matches(AdRequestParams params) {
        // A missing scene_id is still sent, as the array's second element.
        String scene_id = params.getExtra("scene_id");
        String[] args = new String[]{"deeplink", scene_id};
        EventDispatcher.getInstance().send(MessageIds.OPEN_SCENE, 0, 0, args);
        if (params.isPreferCache()) {
            ToastHelper.showSuccess(ResourceUtil.getString(R.string.skill_tip_open_success));
        }
        return true;
    }
}
