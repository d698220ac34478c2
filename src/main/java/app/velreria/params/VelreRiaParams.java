/*
 * Reads window and title-bar settings from a String map of launch params, which parseParams can
 * build from a URL's uc_biz_str query value. The boolean readers differ in what turns them on:
 * most need exactly "1", isCanBackToHome needs "true", and isGestureEnabled uses Boolean.valueOf
 * and defaults to true. Every map reader except buildVelreRiaInfo returns a default for a null
 * map.
 */
package app.velreria.params;

import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.alrivik.common.velreria.VelreRiaInfo;
import com.alrivik.feature.velreria.container.VelreRiaTitleBar;
import com.ucweb.common.util.network.URLUtil;

import app.context2.Logger2;

import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;

public class VelreRiaParams {

    /**
     * 工具栏类型参数
     */
    public static final String TOOLBAR_STYLE = "TOOLBAR_STYLE";
    public static final String TOOLBAR_STYLE_ENABLE = "1";

    /**
     * A null map and a missing or empty value give false; "true" also gives false, since only "1"
     * counts.
     */
    public static boolean isToolbarStyle(Map<String, String> map) {
        if (map == null) {
            return false;
        }
        String string = map.get(TOOLBAR_STYLE);
        try {
            if (TextUtils.isEmpty(string)) {
                return false;
            }
            return TOOLBAR_STYLE_ENABLE.equals(string);
        } catch (Exception e) {
            return false;
        }
    }


    public static final String TA_STYLE_V2 = "TA_STYLE_V2";
    public static final String TA_STYLE = "TA_STYLE";
    //标题栏样式，不传值则标题栏不显示
    public static final String TA_STYLE_ALL = "1";
    public static final String TA_STYLE_NO_LOGO = "2";
    public static final String TA_STYLE_FLYME = "3";
    public static final String TA_BACK = "TA_BACK";
    public static final String TA_ENABLE_BACK = "1";
    public static final String TA_DARK_MODE = "TA_DARK_MODE";
    public static final String TA_ENABLE_DARK = "1";
    public static final String TA_APP_ID = "TA_APP_ID";
    public static final String TA_APP_NAME = "TA_APP_NAME";
    public static final String TA_ICON_URL = "TA_ICON_URL";


    // 是否支持手势
    public static final String TA_SUPPORT_GESTURE = "qk_enable_gesture";

    /**
     * 可返回首片
     */
    public static final String IS_CAN_BACK_TO_HOME = "LK_IS_IS_CAN_BACK_TO_HOME";

    public static final String MTI_ID = "MTI_ID";
    public static final String MTI_CLICKURL = "MTI_CLICKURL";
    //TA窗口组
    public static final String WINDOW_GROUP = "WINDOW_GROUP";
    //某一个窗口组中拉起的窗口中的唯一类别id
    public static final String WIN_HIDE_ID = "WIN_HIDE_ID";

    // 窗口是否停留在后面
    public static final String WINDOW_BEHIND = "WINDOW_BEHIND";

    // 是否横屏全屏
    public static final String LANDSCAPE_FULLSCREEN = "LANDSCAPE_FULLSCREEN";
    // 是否竖屏全屏
    public static final String PORTRAIT_FULLSCREEN = "PORTRAIT_FULLSCREEN";

    /**
     * Unlike the other flags this one needs the literal "true"; "1" gives false.
     */
    public static boolean isCanBackToHome(Map<String, String> map) {
        if (map == null) {
            return false;
        }
        String string = map.get(IS_CAN_BACK_TO_HOME);
        try {
            if (TextUtils.isEmpty(string)) {
                return false;
            }
            return "true".equals(string);
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Defaults to true for a null map or a missing or empty value; otherwise Boolean.valueOf
     * ignores case, so "TRUE" enables and "1" or "yes" disables.
     */
    public static boolean isGestureEnabled(Map<String, String> map) {
        if (map == null) {
            return true;
        }
        String string = map.get(TA_SUPPORT_GESTURE);
        try {
            if (TextUtils.isEmpty(string)) {
                return true;
            }
            return Boolean.valueOf(string);
        } catch (Exception e) {
            return true;
        }
    }

    /**
     * params must not be null, because getParamOrDefault calls containsKey on it. An app id ending
     * in "#/" has every "#/" removed, so "app#/" becomes "app" and "a#/b#/" becomes "ab".
     */
    public static VelreRiaInfo buildVelreRiaInfo(Map<String, String> params) {

        String appId = getParamOrDefault(params, TA_APP_ID, "");
        if (appId.endsWith("#/")) {
            appId = appId.replace("#/", "");
        }
        String appName = getParamOrDefault(params, TA_APP_NAME, "");
        String iconUrl = getParamOrDefault(params, TA_ICON_URL, "");
        return new VelreRiaInfo(appId, appName, "", iconUrl, 2);

    }

    /**
     * The default applies only to a null map or a missing or empty value; any value other than
     * "1", such as "true", returns false.
     */
    public static boolean getBooleanParam(Map<String, String> params, String key, boolean defaultValue) {
        if (params == null) {
            return defaultValue;
        }
        String string = params.get(key);
        if (TextUtils.isEmpty(string)) {
            return defaultValue;
        }
        try {
            return "1".equals(string);
        } catch (Exception e) {
            Logger2.logError("", e);
            return defaultValue;
        }
    }

    /**
     * Like getMtiId, returns null both for a null map and for a missing key.
     */
    public static String getClickUrl(Map<String, String> params) {
        if (params == null) {
            return null;
        }
        return params.get(MTI_CLICKURL);
    }

    public static String getMtiId(Map<String, String> params) {
        if (params == null) {
            return null;
        }
        return params.get(MTI_ID);
    }

    /**
     * A key mapped to null counts as missing, but an empty string is returned as is.
     */
    private static String getParamOrDefault(Map<String, String> params, String key, String defaultValue) {
        if (!params.containsKey(key) || params.get(key) == null) {
            return defaultValue;
        }
        return params.get(key);
    }

    /**
     * Picks TA_STYLE_V2, falling back to TA_STYLE when V2 is missing or empty, and builds a config
     * only for style "1", "2" or "3"; any other style, or a null or empty map, gives null.
     */
    @Nullable
    public static VelreRiaTitleBar.Config buildTitleBarConfig(Map<String, String> params) {
        if (params == null || params.size() == 0) {
            return null;
        }
        String titleStyle = params.get(TA_STYLE_V2);
        if (TextUtils.isEmpty(titleStyle)) {
            titleStyle = params.get(TA_STYLE);
        }
        boolean darkEnable = TA_ENABLE_DARK.equals(params.get(TA_DARK_MODE));
        // Back stays enabled when TA_BACK is missing or empty; when set, only "1" keeps it, and
        // dark mode needs exactly "1". So TA_STYLE "2", TA_BACK "0" and no dark key give
        // Config("2", false, false).
        boolean enableTitleBack = TextUtils.isEmpty(params.get(TA_BACK)) ?
                true : TA_ENABLE_BACK.equals(params.get(TA_BACK));

        try {
            if (!TextUtils.isEmpty(titleStyle)
                    && (TA_STYLE_ALL.equals(titleStyle) || TA_STYLE_NO_LOGO.equals(titleStyle) || TA_STYLE_FLYME.equals(titleStyle))) {
                return new VelreRiaTitleBar.Config(titleStyle, enableTitleBack, darkEnable);
            }
            return null;
        } catch (Exception e) {
            return null;
        }
    }


    /**
     * A null map gives "" but a map without the key gives null, so callers must handle both.
     */
    public static String getWinHideId(Map<String, String> params) {
        if (params == null) {
            return "";
        }
        return params.get(WIN_HIDE_ID);
    }

    public static String getWindowGroup(Map<String, String> params) {
        if (params == null) {
            return null;
        }
        return params.get(WINDOW_GROUP);
    }

    /**
     * URL 中是否带有非空的 uc_biz_str 参数
     */
    public static boolean hasBizStr(String url) {
        return !TextUtils.isEmpty(URLUtil.getQueryParameter(url, "uc_biz_str"));
    }

    /**
     * 获取URL中biz_str字段解析过后的参数 map
     *
     * @param url ： 输入的URL
     */
    public static Map<String, String> parseBizParams(String url) {
        String params = URLUtil.getQueryParameter(url, "uc_biz_str");
        return parseParams(params);
    }

    /*
     * 将 query 字符串解析成 Map，比如：OPT:APPTYPE@quark|APP_ID@10003|ICON_URL@http%3A%2F%2Ftest.com%2Ftest.png
     */
    public static Map<String, String> parseParams(String paramString) {
        // Splits into entries on "|" and each entry at its first ":", skipping entries without
        // ":". An "OPT:KEY@VALUE" entry stores KEY to VALUE and is skipped unless its value splits
        // into exactly two parts at "@"; any other "KEY:VALUE" is stored as is. A later duplicate
        // key overwrites an earlier one.
        Map<String, String> paramMap = new HashMap<>();
        if (TextUtils.isEmpty(paramString)) {
            return paramMap;
        }
        try {
            // The whole string is decoded once before splitting, so encoded "|" inside values
            // also acts as a separator; if decoding fails the raw string is used.
            paramString = URLDecoder.decode(paramString, "UTF-8");
        } catch (Exception e) {
        }
        // TextUtils.split takes a regular expression, so the pipe must be escaped.
        String[] paramEntries = TextUtils.split(paramString, "\\|");
        for (String paramEntry : paramEntries) {
            // The limit of 2 keeps later colons in the value, so "URL:a:b" maps URL to "a:b";
            // "OPT:APP_ID@10003|TA_BACK:1" gives APP_ID to 10003 and TA_BACK to 1.
            String[] array = paramEntry.split(":", 2);
            if (array.length != 2) {
                continue;
            }
            if ("OPT".equals(array[0])) {
                array = TextUtils.split(array[1], "@");
                if (array == null || array.length != 2) {
                    continue;
                }
            }
            paramMap.put(array[0], array[1]);
        }
        return paramMap;
    }

    /**
     * Like isPortraitFullscreen and isWindowBehind, only the exact value "1" returns true; a null
     * map or missing key gives false.
     */
    public static boolean isLandscapeFullscreen(Map<String, String> params) {
        // 默认是竖屏
        if (params == null) {
            return false;
        }
        String string = params.get(LANDSCAPE_FULLSCREEN);
        try {
            if (TextUtils.isEmpty(string)) {
                return false;
            }
            return "1".equals(string);
        } catch (Exception e) {
            return false;
        }
    }

    public static boolean isPortraitFullscreen(Map<String, String> params) {
        if (params == null) {
            return false;
        }
        String string = params.get(PORTRAIT_FULLSCREEN);
        try {
            if (TextUtils.isEmpty(string)) {
                return false;
            }
            return "1".equals(string);
        } catch (Exception e) {
            return false;
        }
    }

    public static boolean isWindowBehind(Map<String, String> params) {
        if (params == null) {
            return false;
        }
        String string = params.get(WINDOW_BEHIND);
        try {
            if (TextUtils.isEmpty(string)) {
                return false;
            }
            return "1".equals(string);
        } catch (Exception e) {
            return false;
        }
    }

    // 是否放进当前窗口栈（多 frame）里打开
    public static final String MULTI_FRAME = "MULTI_FRAME";
    // 返回时直接关闭窗口，不回退到 backUrl
    public static final String BACK_DIRECTLY = "BACK_DIRECTLY";

    /**
     * MULTI_FRAME, BACK_DIRECTLY and SYNC_ADDRESS_BAR are all read through isFlagOn, so each is
     * off unless set to exactly "1".
     */
    public static boolean isMultiFrame(Map<String, String> params) {
        return isFlagOn(params, MULTI_FRAME);
    }

    public static boolean isBackDirectly(Map<String, String> params) {
        return isFlagOn(params, BACK_DIRECTLY);
    }

    // 激活预加载窗口时，地址栏展开/收起状态与当前窗口同步
    public static final String SYNC_ADDRESS_BAR = "SYNC_ADDRESS_BAR";

    public static boolean shouldSyncAddressBar(Map<String, String> params) {
        return isFlagOn(params, SYNC_ADDRESS_BAR);
    }

    /** Like isWindowBehind: only the exact value "1" turns the flag on. */
    private static boolean isFlagOn(Map<String, String> params, String key) {
        if (params == null) {
            return false;
        }
        String string = params.get(key);
        if (TextUtils.isEmpty(string)) {
            return false;
        }
        return "1".equals(string);
    }

}
