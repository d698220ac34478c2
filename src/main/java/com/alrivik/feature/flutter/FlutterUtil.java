/*
 * Reads per-page Flutter display options from a deep link's qk_params JSON, and builds the JSON
 * parameter string passed to the Flutter side. The swipe-gesture and transparency checks start
 * from a built-in per-page default, which flutter_view_mode can override.
 */
package com.alrivik.feature.flutter;

import android.net.Uri;
import android.text.TextUtils;

import androidx.collection.ArrayMap;

import com.alrivik.ui.resource.ResourceUtil;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class FlutterUtil {
    /**
     * 滑动手势与透明背景的默认配置
     */
    private static class FlutterConfigHolder {
        /**
         * No page has a swipe-gesture entry, so that lookup always misses and falls to false; only
         * knowledge_videoplay and knowledge_feed default to transparent.
         */
        private static final Map<String, Boolean> swipeGestureConfigs = new ArrayMap<>();
        private static final Map<String, Boolean> transparentConfigs = new ArrayMap<>();

        static {
            transparentConfigs.put("knowledge_videoplay", true);
            transparentConfigs.put("knowledge_feed", true);
        }
    }

    /**
     * A missing page entry means false, and any viewModeParams overrides it through
     * enable_swipe_gesture, so {"enable_swipe_gesture":true} enables swiping for any page.
     */
    public static boolean isSwipeGestureEnabled(String pageId, JSONObject viewModeParams) {
        Boolean defaultValue = FlutterConfigHolder.swipeGestureConfigs.get(pageId);
        if (defaultValue == null) {
            defaultValue = false;
        }
        if (viewModeParams == null) {
            return defaultValue;
        }
        return viewModeParams.optBoolean("enable_swipe_gesture", defaultValue);
    }

    /**
     * Uses the same lookup with the transparent key, so knowledge_feed with no view-mode
     * parameters returns true.
     */
    public static boolean isTransparentEnabled(String pageId, JSONObject viewModeParams) {
        Boolean defaultValue = FlutterConfigHolder.transparentConfigs.get(pageId);
        if (defaultValue == null) {
            defaultValue = false;
        }
        if (viewModeParams == null) {
            return defaultValue;
        }
        return viewModeParams.optBoolean("transparent", defaultValue);
    }

    /**
     * Produces {"deep_link": link, "base_params": {"theme_type": current theme type}}; JSON errors
     * are swallowed, so a partly filled object is still returned.
     */
    public static String buildDeepLinkParams(String deepLink) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("deep_link", deepLink);
            JSONObject baseParams = new JSONObject();
            try {
                baseParams.put("theme_type", String.valueOf(ResourceUtil.getThemeType()));
            } catch (JSONException ignored) {
            }
            jsonObject.put("base_params", baseParams);
        } catch (JSONException ignored) {
        }
        return jsonObject.toString();
    }

    /**
     * 读取 qk_params 中的 flutter_view_mode
     *
     * @param uri deepLink 的uri
     */
    public static JSONObject getViewModeParams(Uri uri) {
        // Returns null for a null uri, an empty or unparseable qk_params, or a flutter_view_mode
        // that is missing or not an object.
        if (uri != null) {
            String qkParams = uri.getQueryParameter("qk_params");
            if (!TextUtils.isEmpty(qkParams)) {
                try {
                    JSONObject jsonObject = new JSONObject(qkParams);
                    JSONObject viewModeParams = jsonObject.optJSONObject("flutter_view_mode");
                    if (viewModeParams != null) {
                        return viewModeParams;
                    }
                } catch (Throwable ignored) {
                }
            }
        }
        return null;
    }

    /**
     * Parses qk_params like getViewModeParams but returns the whole object.
     */
    public static JSONObject getQueryParams(Uri uri) {
        if (uri != null) {
            String qkParams = uri.getQueryParameter("qk_params");
            if (!TextUtils.isEmpty(qkParams)) {
                try {
                    return new JSONObject(qkParams);
                } catch (Throwable ignored) {
                }
            }
        }
        return null;
    }

    public enum WindowAnim {
        rightPush, bottomPush, noAnim
    }
}
