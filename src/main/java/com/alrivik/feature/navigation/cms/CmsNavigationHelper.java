/*
 * Marks a widget's CMS id in shared preferences under "old_user_cms_navigation" with value "1";
 * null widgets or widgets without an id are skipped.
 */
package com.alrivik.feature.navigation.cms;

import android.text.TextUtils;

import com.alrivik.feature.navigation.view.WidgetInfo;

import app.context2.AppContextHolder;

import app.prefs2.SharedPrefs;

public class CmsNavigationHelper {
    public static void recordOldUserCmsId(WidgetInfo widgetInfo) {
        if (widgetInfo == null || TextUtils.isEmpty(widgetInfo.getCmsId())) {
            return;
        }
        SharedPrefs.putStringIn(AppContextHolder.getContext(), "old_user_cms_navigation", widgetInfo.getCmsId(), "1");
    }
}
