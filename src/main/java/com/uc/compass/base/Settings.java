/*
 * Keeps one process-wide store of configuration values that arrive as raw strings and are parsed
 * by type into Boolean, Integer, String or matching-list objects held in a concurrent map. At
 * construction each row of the default table is applied through applyConfig, and its type is
 * recorded, so later setConfig calls for the same key parse the incoming string the same way. Each
 * successful store notifies the registered listeners with both the parsed object and the raw
 * string. Readers use typed getters that fall back when the stored object is missing or of another
 * type, and isMatched tests a target string against a stored list.
 */
package com.uc.compass.base;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.uc.compass.export.annotation.Api;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

@Api
public class Settings {
    /**
     * Holds the singleton so it is built lazily on the first getInstance call; class
     * initialization runs once and is serialized by the JVM.
     */
    private static final class Holder {
        private static final Settings INSTANCE = new Settings();
    }

    /**
     * Common base of the three list kinds: it keeps the raw configured string for getValue and
     * records whether the list is the match-everything wildcard.
     */
    private abstract class AbstractMatchingList implements MatchingList {
        private String value;
        private boolean matchAll;
        AbstractMatchingList(String value, String separator) {
            // The wildcard applies only when the whole value is exactly "*"; a value such as "a,*"
            // keeps "*" as an ordinary entry, which in a prefix list matches only strings that
            // start with '*'.
            this.matchAll = "*".equals(value);
            this.value = value;
        }

        /**
         * The result comes only from the flag fixed at construction.
         */
        protected boolean isMatchAll(String url) {
            return matchAll;
        }

        @Override
        public String getValue() {
            return value;
        }
    }

    /**
     * Lets values hold any list kind and lets isMatched and getListString treat the kinds alike.
     */
    private interface MatchingList {
        boolean isMatched(String s);
        String getValue();
        int size();
    }

    /**
     * Matches by exact equality: entries "a.com,b.com" match "a.com" but not "x.a.com".
     */
    private class FullMatchingList extends AbstractMatchingList {
        private final HashSet<String> entries = new HashSet<>();
        public FullMatchingList(String value, String separator) {
            super(value, separator);
            if (!TextUtils.isEmpty(value)) {
                // String.split treats the separator as a regular expression and drops trailing
                // empty pieces; empty pieces from ",," are skipped below, and duplicates collapse
                // in the set.
                String[] strings = value.split(separator);
                for (String item : strings) {
                    if (!TextUtils.isEmpty(item)) {
                        entries.add(item);
                    }
                }
            }
        }
        @Override
        public boolean isMatched(String s) {
            // A null or empty target never matches, even when the list is the "*" wildcard.
            if (TextUtils.isEmpty(s)) {
                return false;
            }

            if (isMatchAll(s)) {
                return true;
            }
            return entries.contains(s);
        }

        @Override
        public int size() {
            return entries.size();
        }
    }

    public class PrefixMatchingList extends AbstractMatchingList {
        private final HashSet<String> prefixes = new HashSet<>();
        public PrefixMatchingList(String value, String separator) {
            super(value, separator);
            if (!TextUtils.isEmpty(value)) {
                String[] strings = value.split(separator);
                for (String item : strings) {
                    if (!TextUtils.isEmpty(item)) {
                        prefixes.add(item);
                    }
                }
            }
        }
        @Override
        public boolean isMatched(String s) {
            if (TextUtils.isEmpty(s)) {
                return false;
            }

            if (isMatchAll(s)) {
                return true;
            }
            // Linear scan over all prefixes; set order is unspecified, but any hit gives the same
            // true result.
            for (String prefix: prefixes) {
                if (s.startsWith(prefix)) {
                    return true;
                }
            }
            return false;
        }

        @Override
        public int size() {
            return prefixes.size();
        }
    }

    /**
     * Matches when the target ends with any configured suffix: suffix ".x.com" matches "m.x.com"
     * but not "x.com".
     */
    private class PostfixMatchingList extends AbstractMatchingList {
        private final HashSet<String> suffixes = new HashSet<>();

        public PostfixMatchingList(String value, String separator) {
            super(value, separator);
            if (!TextUtils.isEmpty(value)) {
                String[] strings = value.split(separator);
                for (String item : strings) {
                    if (!TextUtils.isEmpty(item)) {
                        suffixes.add(item);
                    }
                }
            }
        }

        @Override
        public boolean isMatched(String s) {
            if (TextUtils.isEmpty(s)) {
                return false;
            }

            if (isMatchAll(s)) {
                return true;
            }

            for (String suffix : suffixes) {
                if (s.endsWith(suffix)) {
                    return true;
                }
            }
            return false;
        }

        @Override
        public int size() {
            return suffixes.size();
        }
    }

    /**
     * Separator that applyConfig passes for every list-typed key, in both default rows and
     * setConfig updates.
     */
    public static final String LIST_SEPARATOR = ",";

    /**
     * Parsed value per key: a String, Boolean, Integer or MatchingList, depending on the setter
     * that stored it. ConcurrentHashMap rejects null values, which is one reason every setter
     * checks for null first.
     */
    private final ConcurrentHashMap<String, Object> values = new ConcurrentHashMap<>();
    /**
     * Copy-on-write list, so a listener can be added while notification is running without a
     * ConcurrentModificationException; the index loop rereads size, so a listener added mid-loop
     * is also called.
     */
    private final CopyOnWriteArrayList<IListener> listeners = new CopyOnWriteArrayList<>();

    /**
     * Runs synchronously on the caller's thread after the value is already in the map, so a
     * listener calling get sees the new value. An exception thrown by one listener reaches the
     * setter's caller and the remaining listeners are not called.
     */
    private void notifyListeners(String key, Object value, String strValue) {
        Objects.toString(value);
        if (!listeners.isEmpty()) {
            for (int i = 0; i < listeners.size(); i++) {
                IListener listener = listeners.get(i);
                listener.onSettingChange(key, value, strValue);
            }
        }
    }

    /**
     * Dispatches the raw string to the setter for its type. For example, ("cps_pfc", "3", NUMBER)
     * reaches setInteger and stores Integer 3. A type code outside the six known ones stores
     * nothing and notifies no one.
     */
    private void applyConfig(String key, String defaultValue, @SettingsType String type) {
        if (TextUtils.isEmpty(key)) {
            return;
        }
        if (TextUtils.isEmpty(type)) {
            // default
            type = SettingsType.NORMAL;
        }
        switch (type) {
            case SettingsType.NORMAL:
                // With a null value the scalar setters store nothing, and setList removes the key,
                // so default rows with null leave their key absent until a real value arrives.
                setString(key, defaultValue);
                break;
            case SettingsType.SWITCH:
                setBoolean(key, defaultValue);
                break;
            case SettingsType.PREFIX_MATCHING_LIST:
                setList(key, defaultValue, LIST_SEPARATOR, ListType.MATCHING_PREFIX);
                break;
            case SettingsType.POSTFIX_MATCHING_LIST:
                setList(key, defaultValue, LIST_SEPARATOR, ListType.MATCHING_POSTFIX);
                break;
            case SettingsType.NUMBER:
                setInteger(key, defaultValue);
                break;
            case SettingsType.FULL_MATCHING_LIST:
                setList(key, defaultValue, LIST_SEPARATOR);
                break;
            default:
                break;
        }
    }

    /**
     * Default table: each row is {key, raw default value, SettingsType code}. It also supplies the
     * type used by setConfig and the key set checked by hasKey. Keys without a row here, such as
     * MAX_PRELOAD_APP_COUNT, are treated as plain strings by setConfig.
     */
    private final String[][] defaultConfig = new String[][] {
            { Keys.MAIN_SWITCH, "1", SettingsType.SWITCH },
            { Keys.APP_SWITCH, "1" , SettingsType.SWITCH},
            { Keys.PARS_SWITCH, "1" , SettingsType.SWITCH},
            { Keys.PARS_INIT_SWITCH, "1" , SettingsType.SWITCH},
            { Keys.PARS_DIRECT_SWITCH, "1" , SettingsType.SWITCH},
            { Keys.ENABLE_MULTI_RENDER, "1", SettingsType.SWITCH},
            { Keys.LIFECYCLE_SWITCH, "1" , SettingsType.SWITCH},
            { Keys.PAGE_LOADING_VIEW_SWITCH, "1", SettingsType.SWITCH},
            { Keys.NETWORK_CHANGED_EVENT_SWITCH, "1", SettingsType.SWITCH},
            { Keys.PAGE_NETWORK_RECOVERY_AUTO_RELOAD, "0", SettingsType.SWITCH},
            { Keys.HOST_CREATE_MANIFEST_SWITCH, "1", SettingsType.SWITCH},
            { Keys.USE_NEWER_MANIFEST_SWITCH, "1",  SettingsType.SWITCH},
            { Keys.ENABLE_PRECACHE_MAIN_RESOURCE, "1", SettingsType.SWITCH},
            { Keys.ENABLE_PRECACHE_SUB_RESOURCE, "1", SettingsType.SWITCH},
            { Keys.ENABLE_DEEP_PREFETCH_RESOURCE, "1", SettingsType.SWITCH},
            { Keys.COMPASS_HA_STAT_WA, "0", SettingsType.SWITCH},
            { Keys.JS_PREFETCH_BUNDLE_SWITCH, "1", SettingsType.SWITCH},
            { Keys.PREHEAT_OPTIMIZE_SWITCH, "1", SettingsType.SWITCH},
            { Keys.PREFER_COMPASS_WEBVIEW, "0", SettingsType.SWITCH},
            { Keys.ENABLE_ADVANCE_PREHEAT, "1", SettingsType.SWITCH},
            { Keys.ENABLE_HIJACKED_BACK_EVENT, "1", SettingsType.SWITCH},
            { Keys.ENABLE_COMPASS_HA_STAT, "0", SettingsType.SWITCH},
            { Keys.ENABLE_REMOTE_DEBUGGING, "1", SettingsType.SWITCH},

            // 优化特性开关
            { Keys.ENABLE_INJECT_JS_OPTIMIZE, "1", SettingsType.SWITCH},
            { Keys.ENABLE_PRERENDER_COMMIT_OPTIMIZE, "1", SettingsType.SWITCH},
            { Keys.ENABLE_NATIVE_BAR, "1", SettingsType.SWITCH},
            { Keys.ENABLE_PARS_FETCH, "1", SettingsType.SWITCH},
            { Keys.ENABLE_BUNDLE_VER_CHECK, "1", SettingsType.SWITCH},
            { Keys.ENABLE_BUNDLE_CLEAR_PRECACHE, "1", SettingsType.SWITCH},
            { Keys.ENABLE_JS_FOREGROUND_BACKGROUND, "1", SettingsType.SWITCH},
            { Keys.ENABLE_EARLY_PREFETCH, "1", SettingsType.SWITCH},
            { Keys.ENABLE_LOAD_OPTIMIZATION, "1", SettingsType.SWITCH},

            { Keys.FALLBACK_MANIFEST, "1", SettingsType.SWITCH},
            { Keys.CLEAR_BLANK_HISTORY, "1", SettingsType.SWITCH},
            { Keys.JS_ASYNC, "1", SettingsType.SWITCH},
            { Keys.SHOULD_H5_EVENT_DISPATCH_WAIT_JS_READY, "1", SettingsType.SWITCH},
            { Keys.CPS_S_APP_URLS, "1", SettingsType.SWITCH},
            { Keys.CPS_S_MATCH_URLS, "0", SettingsType.SWITCH},
            { Keys.CPS_ENABLE_MANIFEST_SNAPSHOT_CONFIG, "1", SettingsType.SWITCH},
            { Keys.CPS_ENABLE_BUNDLE_BOOST, "1", SettingsType.SWITCH},
            { Keys.PARS_ENABLE_WPK_STAT, "0", SettingsType.SWITCH},
            { Keys.CPS_ENABLE_MANIFEST_OVERRIDES, "1", SettingsType.SWITCH},
            { Keys.JS_STAT_CONFIG, String.valueOf(1), SettingsType.NUMBER},
            { Keys.CPS_PREFETCH_CONFIG, String.valueOf(3), SettingsType.NUMBER},
            { Keys.ENABLE_V8_SNAPSHOT, "1", SettingsType.SWITCH},
            { Keys.CPS_ENABLE_OPTIMIZE_PRERENDER_COMMIT, "1", SettingsType.SWITCH},

            { Keys.MAIN_URL_WHITE_LIST, null, SettingsType.PREFIX_MATCHING_LIST},
            { Keys.APP_URL_WHITE_LIST, null, SettingsType.PREFIX_MATCHING_LIST},
            { Keys.SWIPER_BACKUP_RENDER_CONFIG, null, SettingsType.PREFIX_MATCHING_LIST},
            { Keys.PRERENDER_BACKUP_RENDER_CONFIG, null, SettingsType.PREFIX_MATCHING_LIST},
            { Keys.DEEP_PREFETCH_RESOURCE_SCENE_LIST, "https://search.example/api/rest?method=learning_mode.home&format=html", SettingsType.PREFIX_MATCHING_LIST},
            { Keys.BIZ_HOST_CONFIG, null, SettingsType.POSTFIX_MATCHING_LIST},
            { Keys.BIZ_STAT_HOST_CONFIG, null, SettingsType.POSTFIX_MATCHING_LIST},
            { Keys.COMPASS_DEVTOOLS_HOST_LIST, "pages.devtools-one.example,pages.devtools-two.example", SettingsType.FULL_MATCHING_LIST},
            { Keys.CPS_APP_BLACKLIST, null, SettingsType.FULL_MATCHING_LIST},
            { Keys.PARS_WPK_STAT_LIST, null, SettingsType.FULL_MATCHING_LIST},

            { Keys.CUSTOM_LOG_CONFIG, null, SettingsType.NORMAL},
            { Keys.PAGE_SHOW_LOADING_DELAY_TIME, null, SettingsType.NORMAL},
            { Keys.STAT_SAMPLING_CONFIG, null, SettingsType.NORMAL},
            { Keys.COMPASS_JS_SDK, null, SettingsType.NORMAL},
            { Keys.PRERENDER_T0_JS, null, SettingsType.NORMAL},
            { Keys.PRERENDER_COMMIT_JS, null, SettingsType.NORMAL},
            { Keys.SNAPSHOT_KYES, "react16", SettingsType.NORMAL},
            { Keys.PRELOAD_T0_JS, null, SettingsType.NORMAL},
            { Keys.CPS_PRECACHE_BLACKLIST, null, SettingsType.NORMAL},
    };

    /**
     * String codes found in the third column of defaultConfig and in typeMap; applyConfig switches
     * on them.
     */
    public @interface SettingsType {
        String SWITCH = "0";
        String PREFIX_MATCHING_LIST = "1";
        String POSTFIX_MATCHING_LIST = "2";
        String NORMAL = "3";
        String FULL_MATCHING_LIST = "4";
        String NUMBER = "5";
    }

    /**
     * Selectors for setList; any value other than MATCHING_PREFIX or MATCHING_POSTFIX, including
     * MAX, builds an exact-match list.
     */
    public @interface ListType {
        int MATCHING_FULL = 0;
        int MATCHING_PREFIX = 1;
        int MATCHING_POSTFIX = 2;
        int MAX = 3;
    }

    /**
     * Names of the configuration keys; these strings are the keys of the values map and of
     * typeMap.
     */
    public @interface Keys {
        // compass 总开关
        String MAIN_SWITCH = "cms_compass_enable";

        // app 注册开关
        String APP_SWITCH = "cms_compass_app_enable";

        // pars 总开关
        String PARS_SWITCH = "cms_pars_enable";

        // pars 提前 init 开关
        String PARS_INIT_SWITCH = "cms_pars_enable_init";

        // pars 允许同步调用开关
        String PARS_DIRECT_SWITCH = "cms_pars_direct_enable";

        // 多窗口开关，关闭后创建新窗口时优先复用原有容器（无感）
        String ENABLE_MULTI_RENDER = "cms_compass_enable_multi_render";

        // lifecycle 事件总开关，包括 js 层页面生命周期和设备前后台生命周期及网络变更事件等
        String LIFECYCLE_SWITCH = "cms_compass_lifecycle_enable";

        // 是否需要在非缓存页面展示内置的 loading
        String PAGE_LOADING_VIEW_SWITCH = "cms_compass_page_show_loading_enable";

        // 是否需要激活网络变更事件监听器
        String NETWORK_CHANGED_EVENT_SWITCH = "cms_compass_network_changed_event";

        // 网络恢复后是否需要主动触发 reload
        String PAGE_NETWORK_RECOVERY_AUTO_RELOAD = "cms_compass_network_recovery_reload";

        // 解析 url 之后是否允许生成 manifest
        String HOST_CREATE_MANIFEST_SWITCH = "cms_compass_create_manifest_enable";

        // 已经存在 bundle 时是否允许自动升级为最新版 manifest
        String USE_NEWER_MANIFEST_SWITCH = "cms_compass_use_newer_manifest_enable";

        // 是否提前预置主资源（在打开页面前把数据准备好），这样可以更快的打开页面，并显示兜底数据
        String ENABLE_PRECACHE_MAIN_RESOURCE = "cms_enable_precache_main_resource";

        // 是否预置子资源（在资源下载时预置页面中用到的子资源）
        String ENABLE_PRECACHE_SUB_RESOURCE = "cps_s_prec_sub";

        // 是否深层次预置资源（在资源下载完毕时，模拟一次网络请求和用于数据预取上报打点）
        String ENABLE_DEEP_PREFETCH_RESOURCE = "cms_enable_deep_prefetch_resource";

        // 是否开启 HA 数据上报
        String COMPASS_HA_STAT_WA = "cms_compass_ha_stat_wa";

        // 是否加注 fp bundle 或 jp bundle
        String JS_PREFETCH_BUNDLE_SWITCH = "cms_compass_js_prefetch_bundle_enable";

        // 是否开启 compass 预热提速优化
        String PREHEAT_OPTIMIZE_SWITCH = "cms_compass_preheat_optimize_enable";

        // 优先使用 compass 容器进行 URI 处理
        String PREFER_COMPASS_WEBVIEW = "cms_prefer_compass_webview";

        // 是否开放预热提速优化，对页面容器提速
        String ENABLE_ADVANCE_PREHEAT = "cms_enable_advance_preheat";

        // 是否允许劫持 back 事件
        String ENABLE_HIJACKED_BACK_EVENT = "cms_enable_hijacked_back_event";

        // 控制是否开启预热提速数据、wpk、浏览器内相关的打点上报
        String ENABLE_COMPASS_HA_STAT = "cms_enable_compass_ha_stat";

        // 是否开启webview调试
        String ENABLE_REMOTE_DEBUGGING = "cms_compass_enable_remote_debugging";

        // 是否在onPageStarted阶段注入js字符串
        String ENABLE_INJECT_JS_OPTIMIZE = "cms_compass_enable_inject_js_optimize";

        // 是否开启预渲染优化，在切页面时提前把渲染相关的渲染参数准备好，提升首次白屏的速度
        String ENABLE_PRERENDER_COMMIT_OPTIMIZE = "cms_compass_enable_prerender_commit_optimize";

        // 关闭窗口时是否上报原生坑位（质量分小坑位）
        String ENABLE_NATIVE_BAR = "cms_compass_enable_native_bar";

        // 是否开启 pars fetch 能力
        String ENABLE_PARS_FETCH = "cms_compass_enable_pars_fetch";

        // 是否开启版本检查能力，包括 bundle 版本检查早，一旦发现新版本，立即发起升级请求
        String ENABLE_BUNDLE_VER_CHECK = "cms_compass_enable_bundle_ver_check";

        // 是否开启 bundle 清理预置缓存能力
        String ENABLE_BUNDLE_CLEAR_PRECACHE = "cms_compass_enable_bundle_clear_precache";

        // 是否开启 js 前后台通知能力
        String ENABLE_JS_FOREGROUND_BACKGROUND = "cms_compass_enable_js_foreground_background";

        // 是否开启容器创建前预取数据（避免 js 调用 getLaunchInfo 会阻塞 js 线程），目前仅供 pars 使用
        String ENABLE_EARLY_PREFETCH = "cms_compass_enable_early_prefetch";

        // 是否开启对 CompassPageClient 的资源清理和中间 H5 框架内跳转的加载优化
        String ENABLE_LOAD_OPTIMIZATION = "cms_compass_enable_load_optimization";



        /**
         * No default row gives this key a different type; its default is "1" as a switch.
         */
        String FALLBACK_MANIFEST = "cps_fallback_manifest";

        String CLEAR_BLANK_HISTORY = "cps_clear_blank_history";

        String JS_ASYNC = "cps_js_async";

        String SHOULD_H5_EVENT_DISPATCH_WAIT_JS_READY = "cps_ev_wait_js";



        String CPS_S_APP_URLS = "cps_s_app_urls";

        String CPS_S_MATCH_URLS = "cps_s_match_urls";

        String CPS_ENABLE_MANIFEST_SNAPSHOT_CONFIG = "cps_s_mn_snst";

        String CPS_ENABLE_BUNDLE_BOOST = "cps_s_bn_boost";

        String PARS_ENABLE_WPK_STAT = "pars_enable_wpk_stat";

        String CPS_ENABLE_MANIFEST_OVERRIDES = "cps_s_mfv";

        /**
         * Numeric setting defaulting to Integer 1; read it with getInteger, since getBoolean and
         * getString return their fallbacks for an Integer.
         */
        String JS_STAT_CONFIG = "cps_js_stat";

        /**
         * Numeric setting defaulting to Integer 3.
         */
        String CPS_PREFETCH_CONFIG = "cps_pfc";

        // 是否开启 V8 快照
        String ENABLE_V8_SNAPSHOT = "enable_v8_context_snapshot";

        String CPS_ENABLE_OPTIMIZE_PRERENDER_COMMIT = "cps_opt_prerender";





        // 资源命中主 url / appid 的白名单
        String MAIN_URL_WHITE_LIST = "cms_compass_url_whitelist";
        String APP_URL_WHITE_LIST = "cms_compass_app_whitelist";

        // 兜底渲染白名单模式
        String SWIPER_BACKUP_RENDER_CONFIG = "cms_compass_swiper_backup_render";
        String PRERENDER_BACKUP_RENDER_CONFIG = "cms_compass_prerender_backup_render";

        String DEEP_PREFETCH_RESOURCE_SCENE_LIST = "cms_deep_prefetch_sce_list";

        // compass biz host list
        String BIZ_HOST_CONFIG = "cms_compass_biz_host";
        String BIZ_STAT_HOST_CONFIG = "cms_compass_biz_stat_host";

        String COMPASS_DEVTOOLS_HOST_LIST ="cms_compass_devtools_host_list";

        String CPS_APP_BLACKLIST = "cps_app_blacklist";

        String PARS_WPK_STAT_LIST = "pars_wpk_stat_list";

        // compass custom log config，用于控制 h5 业务日志开关
        String CUSTOM_LOG_CONFIG = "cms_compass_custom_log_config";

        // loading 自动清除时长
        String PAGE_SHOW_LOADING_DELAY_TIME = "cms_compass_show_loading_delay_time";

        String STAT_SAMPLING_CONFIG = "cms_compass_stat_sample_config";

        // js 版本升级
        String COMPASS_JS_SDK = "cms_compass_js_sdk";

        // 预热提速，启动到发起prerender请求比较快， 外放业务 api event 以及公参给业务先准备好数据
        String PRERENDER_T0_JS = "cms_compass_prerender_t0_js";

        // 预热提速，在接近页面渲染的时机性，通过 trace.evaluateJavaScript 通道给业务下发的公参
        String PRERENDER_COMMIT_JS = "cms_compass_prerender_commit_js";

        // 预热提速，定义 t0 快照所包含的 key
        String SNAPSHOT_KYES = "cms_snapshot_keys";

        String PRELOAD_T0_JS = "cps_preload_t0js";
        String CPS_PRECACHE_BLACKLIST = "cps_precache_bl";

        /**
         * These two keys have no default row, so setConfig stores them as Strings, and getInteger
         * on them returns the caller's default unless setInteger was called directly.
         */
        String MAX_PRELOAD_APP_COUNT = "cps_max_preload";
        String MAX_DETACH_APP_COUNT = "cps_max_detach";
    }

    /**
     * Receives every successful store: value is the parsed object (Boolean, Integer, String or
     * MatchingList) and strValue is the raw string it came from. Removals by setList are not
     * reported.
     */
    public interface IListener {
        void onSettingChange(String key, Object value, String strValue);
    }

    /**
     * Returns the default table itself.
     */
    public String[][] getKeys() {
        return defaultConfig;
    }

    /**
     * Checks only the default table of the singleton, so keys stored later through a setter but
     * missing from the table, such as MAX_DETACH_APP_COUNT, give false. The scan is linear over
     * all rows.
     */
    public boolean hasKey(String key) {
        String[][] keys = Settings.getInstance().getKeys();
        for (int i = 0; i < keys.length; i++) {
            String[] pair = keys[i];
            if (pair != null && TextUtils.equals(pair[0], key)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Key to SettingsType code; written only during construction and afterwards only read by
     * setConfig.
     */
    private Map<String, String> typeMap = new HashMap<>();

    /**
     * Field initializers, including the listener list and typeMap, run before this body, so the
     * notifications fired while defaults are applied reach an empty listener list.
     */
    private Settings() {
        for (int i = 0; i < defaultConfig.length; i++) {
            String key = defaultConfig[i][0];
            String value = defaultConfig[i][1];
            String type = defaultConfig[i][2];

            applyConfig(key, value, type);

            typeMap.put(key, type);
        }
    }

    /**
     * Every caller shares the one instance, and with it the same values and listeners.
     */
    public static Settings getInstance() {
        return Holder.INSTANCE;
    }

    /**
     * A null listener is ignored; adding the same listener twice makes it receive each change
     * twice.
     */
    public void addListener(IListener listener) {
        if (listener != null) {
            listeners.add(listener);
        }
    }

    /**
     * Returns the parsed object as stored, or null for an empty key or a missing value.
     */
    public Object get(String key) {
        return !TextUtils.isEmpty(key) ? values.get(key) : null;
    }

    /**
     * Entry point for raw strings from outside: the key's recorded type picks the parser.
     * setConfig(MAIN_SWITCH, "0") stores Boolean.FALSE, and an unknown key is stored as a String.
     * A null value leaves a scalar unchanged but removes a list key.
     */
    public void setConfig(String key, String value) {
        if (TextUtils.isEmpty(key)) {
            return;
        }
        String type = typeMap.get(key);
        if (type == null) {
            type = SettingsType.NORMAL;
        }
        applyConfig(key, value, type);
    }

    /**
     * An empty string is stored as-is; only a null value or empty key is ignored.
     */
    public void setString(String key, String value) {
        if (!TextUtils.isEmpty(key) && value != null) {
            values.put(key, value);
            notifyListeners(key, value, value);
        }
    }

    /**
     * ConcurrentHashMap.get throws on a null key, so the key must not be null; any non-String
     * value reads as null.
     */
    public String getString(String key) {
        Object storedValue = values.get(key);
        return storedValue instanceof String ? (String) storedValue : null;
    }

    /**
     * Only "1" or a case-insensitive "true" gives TRUE; any other string, including "yes" or "",
     * is stored as FALSE rather than ignored.
     */
    public void setBoolean(String key, String value) {
        if (!TextUtils.isEmpty(key) && value != null) {
            Boolean v = Boolean.FALSE;
            if (value.equals("1") || value.equalsIgnoreCase("true")) {
                v = Boolean.TRUE;
            }
            values.put(key, v);
            notifyListeners(key, v, value);
        }
    }

    /**
     * Returns false when the key is missing or holds another type; a plain string setting holding
     * "1" still reads false here.
     */
    public boolean getBoolean(String key) {
        Object storedValue = values.get(key);
        return (storedValue instanceof Boolean) ? (Boolean) storedValue : false;
    }

    /**
     * Integer.parseInt rejects surrounding spaces and out-of-range input such as "3000000000"; on
     * failure the error is logged, the old value stays and no listener is called.
     */
    public void setInteger(String key, String value) {
        if (!TextUtils.isEmpty(key) && value != null) {
            Integer v = null;
            try {
                v = Integer.parseInt(value);
            } catch (NumberFormatException e) {
                Log.e("Settings", "setInteger, key=" + key + ", value=" + value);
            }
            if (v != null) {
                values.put(key, v);
                notifyListeners(key, v, value);
            }
        }
    }

    /**
     * Returns defaultVal when the key is missing or holds a non-Integer value.
     */
    public int getInteger(@NonNull String key, int defaultVal) {
        Object storedValue = values.get(key);
        return (storedValue instanceof Integer) ? (Integer) storedValue : defaultVal;
    }

    /**
     * Builds an exact-match list.
     */
    public void setList(String key, String items, String separate) {
        setList(key, items, separate, ListType.MATCHING_FULL);
    }

    /**
     * An empty separator makes the call a no-op, leaving any previous list in place.
     */
    public void setList(String key, String items, String separate, @ListType int type) {
        if (TextUtils.isEmpty(key) || TextUtils.isEmpty(separate)) {
            return;
        }
        // An empty item string deletes the key, so isMatched returns false and getListString null
        // afterwards; listeners are not told.
        if (TextUtils.isEmpty(items)) {
            values.remove(key);
            return;
        }

        MatchingList list;
        switch (type) {
            case ListType.MATCHING_PREFIX:
                list = new PrefixMatchingList(items, separate);
                break;
            case ListType.MATCHING_POSTFIX:
                list = new PostfixMatchingList(items, separate);
                break;
            default:
                list = new FullMatchingList(items, separate);
                break;
        }
        list.size();
        // The new list replaces the previous one whole; entries are never merged.
        values.put(key, list);
        notifyListeners(key, list, items);
    }

    /**
     * False when the key is missing or holds a non-list value; a "*" list matches any non-empty
     * target.
     */
    public boolean isMatched(String key, String target) {
        Object storedValue = values.get(key);
        return (storedValue instanceof MatchingList) && ((MatchingList) storedValue).isMatched(target);
    }

    /**
     * Returns the raw string as configured, so "a,,b" comes back unchanged even though the list
     * holds only "a" and "b".
     */
    public String getListString(String key) {
        Object storedValue = values.get(key);
        return (storedValue instanceof MatchingList) ? ((MatchingList) storedValue).getValue() : null;
    }
}
