/*
 * Holds the inputs for loading a page (URL, headers, context, layout params and a free-form extras
 * map) and answers flag questions about that load. Flags are looked up first in compass params,
 * which are parsed once and lazily from the URL's compass_params query value, then in extras, and
 * for immersive mode last in biz params. Parsing also copies host night-mode flags into biz
 * params. The manifest URL and the webCompass and webCompassApp flags are computed on first
 * request and cached, so later edits to url are not seen by them.
 */
package com.uc.compass.app;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.widget.FrameLayout;

import com.uc.compass.base.CommonUtil;
import com.uc.compass.base.HttpUtil;
import com.uc.compass.base.Log;
import com.uc.compass.export.WebCompass;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class LoadUrlParams {

    public static final String KEY_BIZ_PARAMS = "bizParams";
    public static final String KEY_PRELOAD_T0_JS = "preloadT0JS";
    public static final String KEY_T0_JS = "t0js";
    /**
     * extraParams 中的 html 数据
     */
    public static final String PARAM_HTML_DATA = "htmlData";
    public static final String PARAM_KEY_TRANSPARENT = "transparent";
    /**
     * @see #PARAM_KEY_TRANSPARENT
     */
    public static final String PARAM_KEY_IS_TRANSPARENT = "is_transparent";
    public static final String PARAM_KEY_IS_FORBID_GESTURE = "is_forbid_gesture";
    public static final String PARAM_KEY_DELAY_DESTROY = "delay_destroy";
    public static final String PARAM_KEY_IMMERSIVE = "immersive";
    public static final String PARAM_KEY_PRERENDER = "prerender";
    public static final String PARAM_KEY_TAB_INDEX = "tab_idx";
    public static final String PARAM_KEY_MANIFEST_VER = "m_ver";
    public static final String PARAM_KEY_MANIFEST_BUNDLE = "name";
    public static final String PARAM_KEY_MANIFEST_REQUIRED = "m_required";
    /**
     * 黄金令牌中的沉浸式参数 key
     * @see #PARAM_KEY_IMMERSIVE
     */
    public static final String PARAM_KEY_BIZ_IMMERSIVE = "IMMERSIVE";
    public static final String KEY_IS_APP = "isApp";
    public static final String PARAM_KEY_DISABLE_ROTATE = "disable_rotate";
    /**
     * 宿主夜间模式 (boolean)
     */
    public static final String PARAM_KEY_HOST_NIGHT_MODE = "night_mode";
    /**
     * 宿主夜间模式遮罩模式 (boolean)
     */
    public static final String PARAM_KEY_HOST_NIGHT_MODE_MASK = "night_mode_mask";
    /**
     * Replaced by an empty map in the constructor when null. Flag readers accept a Boolean here,
     * or a string that is "1" or "true".
     */
    public Map<String, Object> extraParams;
    public Context context;
    public String url;
    public Map<String, String> headers;

    /**
     * 缓存的 manifest 地址
     * @see #getManifestUrl()
     */
    private String manifestUrl;
    public FrameLayout.LayoutParams lp;
    /**
     * manifest 声明的约定参数
     * @link #bizParams 如果同时存在，优先取 compassParams
     */
    private Map<String, String> compassParams = new HashMap<>();
    /**
     * 业务自定义约定参数
     */
    private Map<String, String> bizParams = new HashMap<>();
    /**
     * Set once parseParams runs on a non-empty url; after that compassParams is not rebuilt, even
     * if url changes. With an empty url it stays false and parsing is attempted again on each
     * access.
     */
    private boolean parsed;

    /**
     * Tri-state caches where null means not yet computed.
     */
    private Boolean compassEnabledCache = null;
    private Boolean compassAppEnabledCache = null;
    /**
     * Parsed in the constructor only when HttpUtil.isHttpScheme accepts the url, and null
     * otherwise, which makes both compass-enable checks return false.
     */
    private Uri compassUri;

    public LoadUrlParams(String url) {
        this(null, url, null, null);
    }

    public LoadUrlParams(Context context, String url, Map<String, String> headers, Map<String, Object> extraParams) {
        this.context = context;
        this.url = url;
        this.headers = headers;
        if(extraParams == null) {
            extraParams = new HashMap<>();
        }
        this.extraParams = extraParams;
        if(HttpUtil.isHttpScheme(url)) {
            compassUri = Uri.parse(url);
        }
    }

    /**
     * An empty key returns null; otherwise lookup, type conversion and the default are delegated
     * to CommonUtil.valueFromMap.
     */
    public <T> T getExtra(String key, T def, Class<T> clazz) {
        if(this.extraParams == null || TextUtils.isEmpty(key)) {
            return null;
        }
        return CommonUtil.valueFromMap(this.extraParams, key, def, clazz);
    }

    public Object getExtra(String key) {
        if(this.extraParams == null || TextUtils.isEmpty(key)) {
            return null;
        }
        return this.extraParams.get(key);
    }

    /**
     * Only a String stored under htmlData counts; any other type yields null.
     */
    public String getData() {
        Object htmlData = getExtra(PARAM_HTML_DATA);
        if(htmlData instanceof String) {
            return (String) htmlData;
        }
        return null;
    }

    /**
     * 是否透明 (优先使用 transparent 字段)
     */
    public boolean isTransparent() {
        // Order: compass param transparent, then legacy is_transparent, then a Boolean or string
        // transparent in extras. Presence alone picks the source, so a compass value of "yes"
        // returns false without consulting extras.
        Map<String, String> map = getCompassParams();
        if(map != null) {
            if(map.containsKey(PARAM_KEY_TRANSPARENT)) {
                return parseBoolean(map.get(PARAM_KEY_TRANSPARENT));
            } else if(map.containsKey(PARAM_KEY_IS_TRANSPARENT)) {
                return parseBoolean(map.get(PARAM_KEY_IS_TRANSPARENT));
            }
        }
        if(extraParams != null && extraParams.containsKey(PARAM_KEY_TRANSPARENT)) {
            Object o = extraParams.get(PARAM_KEY_TRANSPARENT);
            if(o instanceof Boolean) {
                return (boolean) o;
            } else if(o instanceof String) {
                return parseBoolean((String) o);
            }
        }
        return false;
    }

    /**
     * 页面是否沉浸式
     */
    public boolean isImmersive() {
        // Source order is compass params, extras, then the biz key IMMERSIVE. An extras entry of
        // another type, such as an Integer 1, returns false and ends the search before biz params
        // are read.
        Map<String, String> map = getCompassParams();
        // 优先从 compass_params 中取
        if(map != null && map.containsKey(PARAM_KEY_IMMERSIVE)) {
            return parseBoolean(map.get(PARAM_KEY_IMMERSIVE));
        }
        if(extraParams != null && extraParams.containsKey(PARAM_KEY_IMMERSIVE)) {
            Object o = extraParams.get(PARAM_KEY_IMMERSIVE);
            if(o instanceof Boolean) {
                return (boolean) o;
            } else if(o instanceof String) {
                return parseBoolean((String) o);
            }
            return false;
        }
        // 默认从黄金令牌中取
        Map<String, String> params = getBizParams();
        if(params != null && params.containsKey(PARAM_KEY_BIZ_IMMERSIVE)) {
            return parseBoolean(params.get(PARAM_KEY_BIZ_IMMERSIVE));
        }
        return false;
    }

    public boolean usePrerender() {
        return isEnable(PARAM_KEY_PRERENDER);
    }
    
    /**
     * Both compass getters run the one-time parse before reading.
     */
    public String getCompassParam(String key) {
        if(!parsed) {
            parseParams();
        }
        if(compassParams != null) {
            return compassParams.get(key);
        }
        return null;
    }

    public Map<String, String> getCompassParams() {
        if(!parsed) {
            parseParams();
        }
        return compassParams;
    }

    /**
     * Call order matters: entries put before the first parse are overwritten by same-named URL
     * keys, because parseParams merges its results afterwards with putAll.
     */
    public void putCompassParams(Map<String, String> params) {
        if(compassParams != null && params != null) {
            compassParams.putAll(params);
        }
    }

    /**
     * Returns the live map without parsing. The upper-cased night-mode entries that parseParams
     * derives appear only after some compass-param getter has run.
     */
    public Map<String, String> getBizParams() {
        return bizParams;
    }

    public void putBizParams(Map<String, String> params) {
        if(bizParams != null && params != null) {
            bizParams.putAll(params);
        }
    }

    public String getBundleName() {
        return getCompassParam(PARAM_KEY_MANIFEST_BUNDLE);
    }

    /**
     * Builds CDN origin, a fixed path, then bundle/version.json from the compass params name and
     * m_ver, and caches the first non-empty result. Example: name=home without m_ver gives
     * .../home/0.json?v=N with N = currentTimeMillis / 300000, so times 600000 and 899999 both
     * give v=2; with m_ver=3 the result is .../home/3.json. Without a bundle, null is returned,
     * nothing is cached, and the next call tries again.
     */
    public String getManifestUrl() {
        if(!TextUtils.isEmpty(manifestUrl)) {
            return manifestUrl;
        }
        Map<String, String> params = getCompassParams();
        if(params != null) {
            String versions = params.get(PARAM_KEY_MANIFEST_VER);
            String bundle = params.get(PARAM_KEY_MANIFEST_BUNDLE);
            if(TextUtils.isEmpty(versions)) {
                versions = "0";
            }
            String manifestUrl = null;
            String baseUrl = WebCompass.getInstance().getCDNOrigin() + "/s/uae/g/5m/manifest/";
            if(!TextUtils.isEmpty(versions) && !TextUtils.isEmpty(bundle)) {
                // {bundle}/{version}.json
                StringBuilder manifestUrlString = new StringBuilder()
                        .append(baseUrl)
                        .append(bundle)
                        .append("/")
                        .append(versions)
                        .append(".json");
                // Once cached, the URL keeps its v value for this object's lifetime, so the
                // refresh only shows up in newly created instances.
                if("0".equals(versions)) {
                    // 强制每五分钟重新拉取一次 manifest
                    manifestUrlString.append("?v=").append(System.currentTimeMillis() / 300000);
                }
                manifestUrl = manifestUrlString.toString();
            }
            if(!TextUtils.isEmpty(manifestUrl)) {
                this.manifestUrl = manifestUrl;
            }
        }
        return this.manifestUrl;
    }

    /**
     * Defaults to true when the key is found nowhere, unlike the other flag helpers.
     */
    public boolean enableLoadingView() {
        return isEnable("loading_view", true);
    }

    public boolean isDelayDestroy() {
        return isEnable(PARAM_KEY_DELAY_DESTROY);
    }

    public boolean isManifestRequired() {
        return isEnable(PARAM_KEY_MANIFEST_REQUIRED);
    }

    public boolean isEnable(String key) {
        return isEnable(key, false);
    }

    /**
     * 布尔型参数，先查 compass 参数，再查 extraParams
     */
    public boolean isEnable(String key, boolean defValue) {
        // A compass-param value is true only for "1" or "true". In extras, a present key with a
        // value that is neither Boolean nor String returns false rather than defValue; only a
        // missing key yields defValue.
        if(TextUtils.isEmpty(key)) {
            return defValue;
        }
        Map<String, String> map = getCompassParams();
        if(map != null && map.containsKey(key)) {
            return parseBoolean(map.get(key));
        }
        if(extraParams != null && extraParams.containsKey(key)) {
            Object o = extraParams.get(key);
            if(o instanceof Boolean) {
                return (boolean) o;
            } else if(o instanceof String) {
                return parseBoolean((String) o);
            }
            return false;
        }
        return defValue;
    }

    /**
     * 从 url 和 extraParams 中获取 compass 参数
     */
    private void parseParams() {
        // compass_params holds "|"-separated key:value pairs, split at the first colon so values
        // may contain colons. Pairs with an empty key or value are dropped, and later duplicates
        // overwrite earlier ones. Example: transparent:1|animation:none|a:b:c gives transparent=1,
        // animation=none and a=b:c.
        if(TextUtils.isEmpty(url)) {
            return;
        }
        Map<String, String> tempParams = new HashMap<>();
        try {
            Uri uri = Uri.parse(url);
            if(uri.isHierarchical()) {
                String param = uri.getQueryParameter("compass_params");
                if(!TextUtils.isEmpty(param)) {
                    String[] params = param.split("\\|");
                    for(int i = 0; i < params.length; i++) {
                        String p = params[i];
                        if(TextUtils.isEmpty(p)) {
                            continue;
                        }
                        String[] keyValue = p.split(":", 2);
                        if(keyValue.length == 2) {
                            String k = keyValue[0];
                            String v = keyValue[1];
                            if(!TextUtils.isEmpty(k) && !TextUtils.isEmpty(v)) {
                                // getQueryParameter has already decoded once, so this second
                                // decode turns a doubly encoded %253A into ':'.
                                v = Uri.decode(v);
                                tempParams.put(k, v);
                            }
                        }
                    }
                }
                // 兼容直接写在 url query 中的参数
                List<String> list = Arrays.asList(PARAM_KEY_IS_FORBID_GESTURE, PARAM_KEY_IS_TRANSPARENT, PARAM_KEY_DISABLE_ROTATE);
                // Flags written directly in the query, such as ?is_transparent=1, are taken only
                // when compass_params gave no non-empty value for them.
                for(int i = 0; i < list.size(); i++) {
                    String key = list.get(i);
                    if(TextUtils.isEmpty(tempParams.get(key))) {
                        String v = uri.getQueryParameter(key);
                        if(!TextUtils.isEmpty(v)) {
                            tempParams.put(key, v);
                        }
                    }
                }
            }
        } catch (Throwable e) {
            // A failure keeps the pairs collected so far; parsing is still marked done below and
            // is not retried.
            Log.e("LoadUrlParams", "parseParams failed", e);
        }
        parsed = true;
        compassParams.putAll(tempParams);
        if(extraParams != null) {
            // night_mode 转换为黄金令牌参数
            Object nightModeValue = extraParams.get(PARAM_KEY_HOST_NIGHT_MODE);
            // Boolean night flags from extras become "1" or "0" in biz params under the
            // upper-cased keys NIGHT_MODE and NIGHT_MODE_MASK.
            if(nightModeValue instanceof Boolean) {
                String nightMode = ((boolean) nightModeValue) ? "1" : "0";
                if(bizParams != null) {
                    bizParams.put(PARAM_KEY_HOST_NIGHT_MODE.toUpperCase(), nightMode);
                }
            }
            Object nightModeMaskValue = extraParams.get(PARAM_KEY_HOST_NIGHT_MODE_MASK);
            if(nightModeMaskValue instanceof Boolean) {
                String nightModeMask = ((boolean) nightModeMaskValue) ? "1" : "0";
                if(bizParams != null) {
                    bizParams.put(PARAM_KEY_HOST_NIGHT_MODE_MASK.toUpperCase(), nightModeMask);
                }
            }
        }
        // This runs after the extras copy, so URL-supplied night flags win. They are copied
        // verbatim, so a value of true stays "true" rather than becoming "1".
        if(compassParams != null) {
            if(compassParams.containsKey(PARAM_KEY_HOST_NIGHT_MODE)) {
                String nightMode = compassParams.get(PARAM_KEY_HOST_NIGHT_MODE);
                if(bizParams != null) {
                    bizParams.put(PARAM_KEY_HOST_NIGHT_MODE.toUpperCase(), nightMode);
                }
            }
            if(compassParams.containsKey(PARAM_KEY_HOST_NIGHT_MODE_MASK)) {
                String nightModeMask = compassParams.get(PARAM_KEY_HOST_NIGHT_MODE_MASK);
                if(bizParams != null) {
                    bizParams.put(PARAM_KEY_HOST_NIGHT_MODE_MASK.toUpperCase(), nightModeMask);
                }
            }
        }
    }

    /**
     * 业务判断宿主状态栏/标题栏夜间模式使用
     */
    public void setHostNightMode(Boolean night) {
        // Writes the Boolean into extras, and into biz params as "1" or "0" unless compass params
        // hold night_mode. Before the first parse compassParams is still empty, so the host value
        // is written, and parsing later replaces it with any URL value; in either order the URL
        // value ends up winning.
        if(night == null) {
            return;
        }
        if(extraParams != null) {
            extraParams.put(PARAM_KEY_HOST_NIGHT_MODE, night);
        }
        if(compassParams == null || !compassParams.containsKey(PARAM_KEY_HOST_NIGHT_MODE)) {
            String nightMode = night ? "1" : "0";
            if(bizParams != null) {
                bizParams.put(PARAM_KEY_HOST_NIGHT_MODE.toUpperCase(), nightMode);
            }
        }
    }

    /**
     * Same rules as setHostNightMode, applied to night_mode_mask and NIGHT_MODE_MASK.
     */
    public void setHostNightModeMask(Boolean night) {
        if(night == null) {
            return;
        }
        if(extraParams != null) {
            extraParams.put(PARAM_KEY_HOST_NIGHT_MODE_MASK, night);
        }
        if(compassParams == null || !compassParams.containsKey(PARAM_KEY_HOST_NIGHT_MODE_MASK)) {
            String nightModeMask = night ? "1" : "0";
            if(bizParams != null) {
                bizParams.put(PARAM_KEY_HOST_NIGHT_MODE_MASK.toUpperCase(), nightModeMask);
            }
        }
    }

    /**
     * 是否是 compass 服务
     */
    public boolean isEnableCompass() {
        // True only when compassUri exists and its webCompass query value is exactly "true"; "1"
        // or "TRUE" give false. The answer is cached on the first call.
        if(compassEnabledCache != null) {
            return compassEnabledCache;
        }
        if(compassUri == null || !compassUri.isHierarchical()) {
            compassEnabledCache = false;
        } else {
            String v = compassUri.getQueryParameter("webCompass");
            Boolean compassEnabled = "true".equals(v);
            compassEnabledCache = compassEnabled;
        }
        return compassEnabledCache;
    }

    /**
     * 是否用 compass 打开小程序
     */
    public boolean isEnableCompassApp() {
        // Same check and caching as isEnableCompass, applied to the webCompassApp query value.
        if(compassAppEnabledCache != null) {
            return compassAppEnabledCache;
        }
        if(compassUri == null || !compassUri.isHierarchical()) {
            compassAppEnabledCache = false;
        } else {
            String v = compassUri.getQueryParameter("webCompassApp");
            Boolean compassAppEnabled = "true".equals(v);
            compassAppEnabledCache = compassAppEnabled;
        }
        return compassAppEnabledCache;
    }

    /**
     * Case-sensitive: only "1" and "true" are true, while null, "TRUE" and "yes" are false.
     */
    private boolean parseBoolean(String value) {
        return "1".equals(value) || "true".equals(value);
    }

    /**
     * Null data or an empty key is ignored, so this method cannot clear an entry.
     */
    public void putExtraParam(String key, Object data) {
        if(extraParams != null && !TextUtils.isEmpty(key) && data != null) {
            extraParams.put(key, data);
        }
    }

    /**
     * 是否需要播放动画
     * @param defaultValue 未设置动画时的默认动画状态
     */
    public boolean isAnimate(boolean defaultValue) {
        // A non-empty animation type decides first, and anything but "none" (for example "slide")
        // means true. Only without one is a Boolean animate in extras used; otherwise defaultValue
        // is returned.
        Boolean animate = null;
        String animation = getAnimationType();
        if(!TextUtils.isEmpty(animation)) {
            animate = !animation.equals("none");
        }
        if(animate == null && extraParams != null && extraParams.containsKey("animate")) {
            Object o = extraParams.get("animate");
            if(o instanceof Boolean) {
                return (boolean) o;
            }
        }
        return animate == null ? defaultValue : animate;
    }

    /**
     * The compass param animation wins even over a string in extras; a non-String value in extras
     * gives null.
     */
    public String getAnimationType() {
        Map<String, String> compassParams = getCompassParams();
        if(compassParams != null && compassParams.containsKey("animation")) {
            return compassParams.get("animation");
        }
        if(extraParams != null && extraParams.containsKey("animation")) {
            Object o = extraParams.get("animation");
            if(o instanceof String) {
                return (String) o;
            }
        }
        return null;
    }
}
