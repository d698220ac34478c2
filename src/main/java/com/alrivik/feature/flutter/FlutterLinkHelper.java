/*
 * Derives a page key and a background colour from a Flutter deep link's query string. getPageKey
 * joins qk_biz and qk_module. getBackgroundColor first uses an explicit background_color from the
 * link's flutter_view_mode parameters, and otherwise falls back to per-page defaults chosen by
 * that page key.
 */
package com.alrivik.feature.flutter;

import android.graphics.Color;
import android.net.Uri;

import com.alrivik.ui.resource.ResourceUtil;

import app.util5.StringUtils2;

import org.json.JSONObject;

public class FlutterLinkHelper {

    /**
     * Builds the key as biz + "_" + module, so qk_biz=wallpaper with qk_module=wallpaper_setting
     * gives "wallpaper_wallpaper_setting"; a missing parameter is concatenated as the text "null".
     */
    public static String getPageKey(String url) {
        Uri uri = Uri.parse(url);
        String pagekey = null;
        if (uri != null) {
            String qkModule = uri.getQueryParameter("qk_module");
            String qkBiz = uri.getQueryParameter("qk_biz");
            pagekey = qkBiz + "_" + qkModule;
        }
        return pagekey;
    }

    public static String getBizFromLink(String url) {
        Uri uri = Uri.parse(url);
        String biz = null;
        if (uri != null) {
            biz = uri.getQueryParameter("qk_biz");
        }
        return biz;
    }

    static public int getBackgroundColor(String url) {
        Uri uri = Uri.parse(url);
        JSONObject viewModeParams = FlutterUtil.getViewModeParams(uri);
        String color = "";
        if (viewModeParams != null) {
            color = viewModeParams.optString("background_color", "");
        }
        // With no explicit colour, the three wallpaper pages get the dark default. The listed
        // transparent pages and any key starting with "videocast_" get Color.TRANSPARENT. Every
        // other page gets white.
        if (color.isEmpty()) {
            String pagekey = FlutterLinkHelper.getPageKey(url);
            if (StringUtils2.equalsNullSafe(pagekey, "wallpaper_wallpaper_setting")
                    || StringUtils2.equalsNullSafe(pagekey, "wallpaper_wallpaper_preview")
                    || StringUtils2.equalsNullSafe(pagekey, "wallpaper_wallpaper_edit")) {
                return ResourceUtil.getColor("default_background_dark");
            } else if (StringUtils2.equalsNullSafe(pagekey, "knowledge_videoplay")
                    || StringUtils2.equalsNullSafe(pagekey, "user_center_user_center_tab")
                    || StringUtils2.equalsNullSafe(pagekey, "user_center_user_center_bottom_bar")
                    || StringUtils2.equalsNullSafe(pagekey, "cloud_disk_/clouddrive/main")
                    || StringUtils2.startsWithIgnoreCase(pagekey, "videocast_")) {
                return Color.TRANSPARENT;
            } else return ResourceUtil.getColor("default_background_white");
        } else {
            // An explicit colour that Color.parseColor rejects is swallowed, leaving the white
            // default in place.
            int defaultColor = ResourceUtil.getColor("default_background_white");
            try {
                defaultColor = Color.parseColor(color);
            } catch (Exception ignore) {
            }
            return defaultColor;
        }
    }

}
