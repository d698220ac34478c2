package com.alrivik.feature.velreria;

import android.text.TextUtils;

import com.alrivik.feature.webwindow.WebWindow;
import com.alrivik.ui.base.environment.windowmanager.WindowManager2;

import java.util.Map;

import app.velreria.params.VelreRiaParams;
import cms.PelreTo;

/** Helpers for mini apps shown as H5 pages in web windows. */
public final class H5VelreRiaHelper {
    private H5VelreRiaHelper() {
    }

    /** Whether the app id is the AI app center (CMS "cms_ai_app_center_appid"). */
    public static boolean isAIAppCenter(String appId) {
        if (TextUtils.isEmpty(appId)) {
            return false;
        }
        return TextUtils.equals(appId, PelreTo.getString("cms_ai_app_center_appid", ""));
    }

    /**
     * Whether the page is the top window and already shows the H5 mini app that the new load
     * belongs to, so the load stays in that window.
     */
    public static boolean isCurrentWindowInH5VelreRiaMode(WebWindow page, WindowManager2 windowManager, Map<String, String> configMap) {
        if (page == null || windowManager == null || configMap == null) {
            return false;
        }
        if (windowManager.getCurrentStackTopWindow() != page || page.getPresenter() == null) {
            return false;
        }
        Map<String, String> pageParams = page.getPresenter().getWindowParams();
        if (pageParams == null) {
            return false;
        }
        String targetAppId = VelreRiaParams.buildVelreRiaInfo(configMap).appId;
        String pageAppId = VelreRiaParams.buildVelreRiaInfo(pageParams).appId;
        return !TextUtils.isEmpty(targetAppId) && TextUtils.equals(targetAppId, pageAppId);
    }
}
