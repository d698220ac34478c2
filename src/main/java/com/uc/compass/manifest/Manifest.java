/*
 * Turns a manifest JSON document into a Manifest and answers later lookups about it: which URLs it
 * claims, its page list, its theme colours, its precache settings and its per-page prefetch
 * ("preheat") data. The create methods read the host version numbers, hand the text to the private
 * Parser, and reject results whose name differs from the requested bundle name. Parser merges the
 * first override matching those versions into the raw JSON, binds it to the public fields, and
 * then fills pages, preheatInfo and precacheConfig. After parsing, the raw prefetch lists are
 * cleared, so callers read preheat data only through getPreheatInfo. createDefault builds a
 * fallback manifest when no real one exists.
 */
package com.uc.compass.manifest;

import android.net.Uri;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.annotation.JSONField;
import com.uc.compass.base.ColorUtils;
import com.uc.compass.base.CustomLoggerUtil;
import com.uc.compass.base.HttpUtil;
import com.uc.compass.base.Log;
import com.uc.compass.base.Settings;
import com.uc.compass.base.TimeUtil;
import com.uc.compass.base.trace.TraceEvent;
import com.uc.compass.export.WebCompass;
import com.uc.compass.export.annotation.Api;
import com.uc.compass.export.app.IManifestData;
import com.uc.compass.export.app.ThemeType;
import com.uc.compass.export.module.IManifestService;
import com.uc.compass.export.module.IResourceService;
import com.uc.compass.export.perf.PrefetchResource;
import com.uc.compass.page.model.CompassPageInfo;
import com.uc.compass.page.singlepage.CompassBarStyleInfo;
import com.uc.compass.service.ModuleServices;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Fields carrying a JSONField name are bound from that JSON key; those marked serialize=false are
 * derived after binding or kept as runtime state and are left out when the manifest is written
 * back to JSON.
 */
@Api
public class Manifest implements IManifestData {
    public static final String TAG = Manifest.class.getSimpleName();
    /**
     * Hash of the class's simple name, so the value stays fixed as long as the class name does.
     */
    public static final int MANIFEST_CACHE_KEY = TAG.hashCode();
    /**
     * Default max_age for main-resource precache, in minutes; used when the precache config omits
     * max_age.
     */
    public static final int PRECACHE_MAX_AGE = 120; // minute

    /** 基本信息 */
    public String group;
    public String name;       // 包名
    public String version;    // 版本号
    public String level;      // 领域
    public String content;  // 产物内容

    /**
     * Older matching rule; per-URL matching is built from appUrls in getAppUrlMatchers, and
     * Match.isMatch tests a single URL against host, path, query and hash.
     */
    @JSONField(name = "match")
    @Deprecated
    public Match match;   // 匹配规则

    /**
     * 扩充扩展配置，key-value 形式的 json
     */
    @JSONField(name = "ext")
    public JSONObject ext;

    /**
     * Copied into ext under "app_state" by parsePrecacheConfig, so readers of getManifestExt see
     * it there as well.
     */
    @Deprecated
    public JSONObject app_state;

    /**
     * 采用 字符串、对象（url、match）两种方式
     */
    @JSONField(name = "app_urls")
    public JSONArray appUrls;

    /**
     * The parsed JSON object after any version override has been merged in, so it may differ from
     * content; parsePages reads "pages" from it.
     */
    public JSONObject json;

    @JSONField(name = "start_url")
    public String url;

    /**
     *============= 可选配置项 ==============
     */
    @JSONField(name = "preconnect")
    public List<String> preconnect;

    /**
     * js aot positions：[{"url"="", "coverage"=""}, {}]
     */
    @JSONField(name = "js_aot")
    public List<AotJs> aotJsList;

    @JSONField(name = "app_worker")
    public AppWorker appWorker;

    @JSONField(name = "url_rewrite")
    @Deprecated
    public Map<String, String> urlRewrite;
    @JSONField(name = "match_urls")
    public List<String> matchUrls;
    @JSONField(name = "pages_ref")
    public String pagesRef;
    /**
     * Filled only through setPages, which parsePages calls when at least one page entry parses.
     */
    private List<CompassPageInfo> pages;

    @JSONField(name = "bar_preset")
    public List<CompassBarStyleInfo> barPreset;

    /** 主题色表 */
    public JSONArray colors;

    /**
     * Cache for getColorTable; it stays null until colors is non-empty and the table has been
     * asked for once.
     */
    @JSONField(serialize = false)
    private ColorTable colorTable;

    /**
     * Parsed from ext.precache.main_resource_config; a missing key keeps the defaults below (120
     * minutes, query compared, not single-use).
     */
    public static class MainResourcePrecacheConfig implements Serializable {
        @JSONField(name = "max_age")
        public int maxAge = PRECACHE_MAX_AGE;
        @JSONField(name = "ignore_query")
        public boolean ignoreQuery = false;
        @JSONField(name = "use_once")
        public boolean useOnce = false;
    }

    public static class SubResourcePrecacheConfig implements Serializable {
        @JSONField(name = "items")
        public JSONArray items;

        /**
         * Each entry may be a plain URL string or an object with url and optional name; an entry
         * with no name takes parentName. Entries with an empty URL, or of any other type, are
         * skipped. The result is null when items is missing or empty, but can be an empty list
         * when every entry is skipped. Example: ["a.js", {"url":"b.js","name":"x"}] with
         * parentName "p" gives (a.js, p) and (b.js, x).
         */
        public List<ISubResourceItem> getItems(String parentName) {
            if (items == null || items.isEmpty()) {
                return null;
            }
            List<ISubResourceItem> result = new ArrayList<>();
            for (Object entry : items) {
                String url = null;
                String name = null;
                if (entry instanceof String) {
                    url = (String) entry;
                } else if (entry instanceof JSONObject) {
                    JSONObject item = (JSONObject) entry;
                    url = item.getString("url");
                    name = item.getString("name");
                }
                if (!TextUtils.isEmpty(url)) {
                    if (TextUtils.isEmpty(name)) {
                        name = parentName;
                    }
                    result.add(new SubResourceItem(url, name));
                }
            }
            return result;
        }
    }

    /**
     * Bound from the "precache" object inside ext by parsePrecacheConfig, not from a top-level
     * key.
     */
    public static class PrecacheConfig implements Serializable {
        @JSONField(name = "main_resource_config")
        public MainResourcePrecacheConfig mainResourceConfig;

        @JSONField(name = "sub_resource_config")
        public SubResourcePrecacheConfig subResourceConfig;
    }

    /**
     * Null when ext has no "precache" object or binding it throws.
     */
    @JSONField(serialize = false)
    public PrecacheConfig precacheConfig;

    /**
     * resource prefetch：[{}]
     */
    @JSONField(name = "resource_prefetch")
    public List<PrefetchResourceList> innerPrefetchResources;

    /**
     * data prefetch：[{}]
     */
    @JSONField(name = "data_prefetch")
    public List<PrefetchResourceList> innerPrefetchData;

    /**
     * Manifest 构造耗时
     */
    @JSONField(serialize = false)
    public long cost;
    /**
     * 使用fallback bundle name
     */
    @JSONField(serialize = false)
    public boolean useFallbackBundleName;

    /**
     * 是否是fallback的manifest
     */
    @JSONField(serialize = false)
    public boolean isFallback;

    /**
     * 清单中预热信息
     */
    @JSONField(serialize = false)
    public Map<String, PreheatInfo> preheatInfo;

    @JSONField(serialize = false)
    public String hitReason;

    /**
     * Lazy cache paired with appUrlsParsed; the flag is needed because the parsed result can
     * itself be null.
     */
    @JSONField(serialize = false)
    private List<UrlMatchManager.UrlMatch> urlMatches;
    @JSONField(serialize = false)
    private boolean appUrlsParsed = false;

    public String resourceListVersion;
    public long resourceListPublishTime;

    /**
     * 判断 Manifest 是否有效
     * @param manifest 配置
     * @return 是否有效
     */
    static boolean isValid(Manifest manifest) {
        // A manifest counts as valid only when both name and version are non-empty; Parser.parse
        // and createDefault both rely on this check.
        return !(manifest == null || TextUtils.isEmpty(manifest.name) || TextUtils.isEmpty(manifest.version));
    }

    /**
     * 创建合法的 Manifest，数据为空时，返回 null
     * @param manifest 包资源数据
     * @return manifest manifest
     */
    public static Manifest create(IResourceService.IManifest manifest) {
        if (manifest == null) {
            return null;
        }
        if(manifest.getUrl()!=null&&manifest.getUrl().startsWith("http:")){
            return null;
        }
        // The wrapper's name becomes the expected bundle name, so a document declaring a different
        // name is rejected below.
        return create(manifest.getData(), manifest.getName(), manifest.getUrl());
    }

    @Deprecated
    public static Manifest create(String content) {
        return create(content, null);
    }

    /**
     * parse from json string
     * @param content manifest json string
     * @param bundleName bundle name
     * @return Manifest object or null
     */
    public static Manifest create(String content, String bundleName) {
        return create(content, bundleName, null);
    }

    /**
     * parse from json string
     * @param content manifest json string
     * @param bundleName bundle name
     * @param oriUrl manifest url
     * @return Manifest object or null
     */
    public static Manifest create(String content, String bundleName, String oriUrl) {
        if (TextUtils.isEmpty(content)) {
            return null;
        }
        // Version and sub-version of the host are only used to choose an override; when init
        // params are missing both stay null and applyOverride skips every override.
        WebCompass.InitParams params = WebCompass.getInstance().getInitParams();
        String version = null;
        String sver = null;
        if (params != null) {
            version = params.getVersion();
            sver = params.getSubVersion();
        }
        TimeUtil.Time time = new TimeUtil.Time();
        // The trace scope is closed by try-with-resources on all exits, including the early null
        // return and the catch path.
        try (TraceEvent traceEvent = TraceEvent.scoped(TAG + ".create_" + oriUrl)) {
            Parser parser = new Parser(content, version, sver);
            Manifest manifest = parser.parse();
            if (manifest != null) {
                // The check runs only when a bundle name was passed; a mismatch is logged with a
                // tag and the parsed manifest is discarded.
                if (!TextUtils.isEmpty(bundleName) && !bundleName.equals(manifest.name)) {
                    Log.w(TAG, "manifest name(" + manifest.name +
                            ") not equals pars bundle name(" + bundleName + "), url:" + oriUrl);
                    // trace log
                    String msg = "manifest:" + manifest.simpleName() + ", bundle:" + bundleName;
                    CustomLoggerUtil.commitLogWithCustomTag("compass_manifest", msg, "mn_bn_ne", null, oriUrl);

                    return null;
                }
                // cost is elapsed time from the TimeUtil.Time created before parsing, so it covers
                // override merging, binding and the parse passes.
                manifest.cost = time.getDelta();
                Log.w(TAG, "create name=" + manifest.name + ", cost=" + manifest.cost);
            } else {
                Log.w(TAG, "create failed, content=" + content);
            }
            return manifest;
        } catch (Throwable t) {
            Log.e(TAG, "create parse failed, content=" + content, t);
            CustomLoggerUtil.commitLogWithCustomTag("compass_manifest", bundleName, "mn_parse_e", t, oriUrl, content);
        }
        return null;
    }

    /**
     * 获取匹配规则
     * @return urlrule
     */
    public List<UrlMatchManager.UrlMatch> getAppUrlMatchers() {
        // Parsed once and cached; later changes to name or appUrls are not picked up. A null
        // result is cached too, because the flag is set either way.
        if (!appUrlsParsed) {
            urlMatches = parseAppUrls(name, appUrls);
            appUrlsParsed = true;
        }
        return urlMatches;
    }

    /**
     * 解析 appUrl 对象
     * @param name name
     * @param appUrls appUrls
     * @return <List<UrlRule>> rules
     */
    public static List<UrlMatchManager.UrlMatch> parseAppUrls(String name, JSONArray appUrls) {
        // Entries may be a URL string or an object with url and optional match; each one with a
        // non-empty URL becomes one matcher tagged with the manifest name. Returns null for a
        // missing or empty array, and an empty list when every entry is skipped.
        if (appUrls == null || appUrls.isEmpty()) {
            return null;
        }
        List<UrlMatchManager.UrlMatch> urlMatches = new ArrayList<>();
        String url;
        String match;
        Object entry;
        // url and match are reset on every pass so a string entry never reuses the match value of
        // an earlier object entry.
        for (int i = 0; i < appUrls.size(); i++) {
            url = null;
            match = null;
            entry = appUrls.get(i);
            if (entry instanceof String) {
                url = (String) entry;
            } else if (entry instanceof JSONObject) {
                JSONObject item = (JSONObject) entry;
                url = item.getString("url");
                match = item.getString("match");
            }
            if (!TextUtils.isEmpty(url)) {
                UrlMatchManager.UrlMatcherBuilder builder = new UrlMatchManager.UrlMatcherBuilder();
                UrlMatchManager.UrlMatch urlMatch = builder.url(url).name(name).match(match).build();
                urlMatches.add(urlMatch);
            }
        }
        return urlMatches;
    }

    @Override
    @JSONField(serialize = false)
    public String getVersion() {
        return version;
    }

    @Override
    @JSONField(serialize = false)
    public JSONObject getManifestExt() {
        return ext;
    }

    @Override
    @JSONField(serialize = false)
    public String getBundleLevel() {
        return level;
    }

    @Override
    @JSONField(serialize = false)
    public String getGroup() {
        return group;
    }

    @JSONField(serialize = false)
    public List<CompassPageInfo> getPages() {
        return pages;
    }

    /**
     * 获取颜色表
     * @return the color table of current Manifest
     */
    public ColorTable getColorTable() {
        // Built on first use and reused afterwards; parsePages calls this during parsing, so any
        // manifest with pages has its table built by then.
        if (colorTable != null) {
            return colorTable;
        }
        // With no colour entries nothing is cached and null is returned, so each later call checks
        // colors again.
        if (colors == null || colors.isEmpty()) {
            return null;
        }

        HashMap<String, ColorItem> items = new HashMap<>();
        for (int i = 0; i < colors.size(); ++i) {
            JSONObject colorJson = colors.getJSONObject(i);
            if (colorJson == null) {
                continue;
            }

            ColorItem item = new ColorItem();
            item.name = colorJson.getString("name");
            item.day = colorJson.getString("day");
            item.night = colorJson.getString("night");
            // Entries without a name are dropped; a repeated name keeps the later entry because
            // put overwrites.
            if (item.name != null) {
                items.put(item.name, item);
            }
        }

        // The table is tagged with this manifest's name so ColorTable.getBundle can report which
        // bundle a colour came from.
        colorTable = new ColorTable(items, this.name);
        return colorTable;
    }

    @Override
    @JSONField(serialize = false)
    public String getBundleName() {
        return getBundleName(this);
    }

    /**
     * 获取预热信息，manifest中的
     * @param url url
     * @return PreheatInfo
     */
    public PreheatInfo getPreheatInfo(String url) {
        // Fallback manifests never report preheat data, even if preheatInfo was set on them.
        if (isFallback) {
            return null;
        }
        if (preheatInfo == null || preheatInfo.isEmpty()) {
            return null;
        }
        // Only http or https URLs, as judged by HttpUtil.isHttpScheme, are looked up.
        if (!HttpUtil.isHttpScheme(url)) {
            return null;
        }

        PreheatInfo preheat = preheatInfo.get(url);
        if (preheat == null) {
            for (Map.Entry<String, PreheatInfo> entry : preheatInfo.entrySet()) {
                if (url.startsWith(entry.getKey())) {
                    preheat = entry.getValue();
                    break;
                }
            }
        }
        return preheat;
    }

    /**
     * 获取简述名称
     * @param manifest manifest
     * @return 名称
     */
    public static String simpleName(Manifest manifest) {
        // Null-tolerant form, giving "" for a null manifest.
        return manifest != null ? manifest.simpleName() : "";
    }

    public String simpleName() {
        return name + "@" + version;
    }

    public static String getBundleName(Manifest manifest) {
        // Hides the name of a fallback manifest whose name came from getDefaultBundleName, so
        // outside callers get null while the name field still holds the host.
        return (manifest == null || (manifest.isFallback && manifest.useFallbackBundleName)) ? null : manifest.name;
    }

    /**
     * 创建默认的包资源INSTANCE
     * @return Manifest
     */
    @Deprecated
    public static Manifest createDefault(String startUrl) {
        return createDefault(null, startUrl);
    }

    /**
     * 创建默认的包资源INSTANCE
     * @param bundleName bundleName
     * @param startUrl startUrl
     * @return manifest
     */
    @NonNull
    public static Manifest createDefault(String bundleName, String startUrl) {
        try (TraceEvent traceEvent = TraceEvent.scoped(TAG + ".createDefault_" + startUrl)) {
            IManifestService manifestService = ModuleServices.get(IManifestService.class);

            // The module service is consulted only when the setting keyed
            // cms_compass_create_manifest_enable is on; its result is used only if it passes
            // isValid, otherwise the local fallback below is built.
            if (Settings.getInstance().getBoolean("cms_compass_create_manifest_enable") && manifestService != null) {
                Manifest manifest = manifestService.createDefault(startUrl);
                if (isValid(manifest)) {
                    return manifest;
                }
            }

            // The local fallback always has version "1.0.0" and isFallback true, so it passes
            // isValid whenever the name is non-empty.
            Manifest result = new Manifest();
            boolean useFallbackName = false;
            // Only a derived name marks useFallbackBundleName; an explicitly passed bundle name
            // stays visible through getBundleName.
            if (TextUtils.isEmpty(bundleName)) {
                bundleName = getDefaultBundleName(startUrl);
                useFallbackName = true;
            }
            result.name = bundleName;
            result.version = "1.0.0";
            result.isFallback = true;
            result.useFallbackBundleName = useFallbackName;  // 默认产物包名为空；若未找到合適的产物包名，则采用域名作为产物名，但产物名不对外；但其他内部流程仍用产物名
            return result;
        }
    }

    private static String getDefaultBundleName(String startUrl) {
        Uri uri = null;
        if(!TextUtils.isEmpty(startUrl)){
            uri = Uri.parse(startUrl);
        }
        // for manifest check
        return uri != null ? uri.getHost() : "fallback.bundle.name";
    }

    /**
     * 设置页面列表
     * @param pages pages
     */
    public void setPages(List<CompassPageInfo> pages) {
        this.pages = pages;
    }

    /** 单个颜色值
     *
     ***/
    public static class ColorItem implements Serializable {
        public String name;
       /* 白天模式的颜色值 */
        public String day;
       /* 黑夜模式的颜色值 */
        public String night;
    }

    /****
     *  颜色表，包含一套白天模式和黑夜模式的颜色集合
     *  ************/
    public static class ColorTable {
        /* 颜色列表 */
        private final Map<String, ColorItem> colorItems;
       /* 所属产物 */
        private final String bundleName;

        /**
         * The map is stored as passed, not copied.
         */
        public ColorTable(Map<String, ColorItem> items, String bundle) {
            colorItems = items;
            bundleName = bundle;
        }

        public String getBundle() {
            return bundleName;
        }

        /**
         * Looks the name up and picks the day value, or the night value only for NIGHT_THEME.
         * Returns def when the table is empty, the name is unknown, or the chosen value is empty;
         * otherwise the string is parsed by ColorUtils.parseColor with def as its fallback.
         */
        public int getColor(String colorName, int def, ThemeType type) {
            if (colorItems == null || colorItems.isEmpty()) {
                return def;
            }

            ColorItem item = colorItems.get(colorName);
            if (item == null) {
                return def;
            }

           /* 根据当前主题获取颜色值 */
            String color = item.day;
            if (type == ThemeType.NIGHT_THEME) {
                color = item.night;
            }

            return !TextUtils.isEmpty(color) ? ColorUtils.parseColor(color, def) : def;
        }

       /* 获取包名 */
        public static String getBundle(ColorTable table) {
            return table != null ? table.getBundle() : null;
        }
    }

    /**
     * 配置覆盖对象
     */
    public static class ManifestOverride implements Serializable {
        public String platform;
        public String ver;
        public String sver;
        public JSONObject config; // 覆盖项
    }

    /**
     * Single-use helper: the constructor does merging and binding, parse validates and runs the
     * derived-field passes, and manifest stays null if binding failed.
     */
    private static class Parser {
        private Manifest manifest;

        public Parser(String content, String ver, String sver) {
            try (TraceEvent traceEvent = TraceEvent.scoped(TAG + ".Parser.constructor")) {
                // A malformed string throws here; the exception leaves the constructor and is
                // caught in Manifest.create.
                JSONObject jsonObject = JSON.parseObject(content);
                // The override has to be merged before binding so the overridden keys reach the
                // public fields and the later passes, which read manifest.json.
                applyOverride(jsonObject, ver, sver);

                try {
                    if (jsonObject != null) {
                        // A binding failure is logged and leaves manifest null, which parse then
                        // reports as invalid.
                        manifest = JSON.toJavaObject(jsonObject, Manifest.class);
                    }
                } catch (Exception e) {
                    Log.e(TAG, "manifest parse error", e);
                }

                // json and content are set only when binding succeeded; parsePages depends on json
                // being non-null whenever manifest is non-null.
                if (manifest != null) {
                    manifest.json = jsonObject;
                    manifest.content = content;
                }
            }
        }

        /**
         * 蒙层覆盖配置
         */
        private static void applyOverride(JSONObject json, String version, String sver) {
            // Overrides are applied only when the setting keyed cps_s_mfv is on, and only when
            // both version strings are known.
            boolean mfv = Settings.getInstance().getBoolean("cps_s_mfv");
            if (!mfv) {
                return;
            }
            if (TextUtils.isEmpty(version) || TextUtils.isEmpty(sver)) {
                Log.w(TAG, "apply override error, version info null, ver=" + version + ", sver=" + sver);
                return;
            }
            JSONArray overrides = null;
            if (json != null) {
                overrides = json.getJSONArray("overrides");
            }
            if (overrides == null) {
                return;
            }

            // The "overrides" array is re-serialised and bound to ManifestOverride items; each
            // item names a platform, version and sub-version plus the config to merge.
            List<ManifestOverride> manifestOverrides = JSON.parseArray(overrides.toJSONString(), ManifestOverride.class);
            if (manifestOverrides == null || manifestOverrides.isEmpty()) {
                return;
            }
            VersionMatcher versionMatcher = new VersionMatcher(version, sver);
            ManifestOverride manifestOverride;
            JSONObject overrideConfig = null;
            // Only the first override with a config whose platform and versions satisfy
            // VersionMatcher is used; later ones are ignored even if they also match.
            for (Iterator<ManifestOverride> iterator = manifestOverrides.iterator(); iterator.hasNext(); ) {
                manifestOverride = iterator.next();
                if (manifestOverride != null && manifestOverride.config != null) {
                    if (versionMatcher.matches(manifestOverride.platform, manifestOverride.ver, manifestOverride.sver)) {
                        overrideConfig = manifestOverride.config;
                        break;
                    }
                }
            }
            if (json == null || overrideConfig == null) {
                return;
            }
            // The merge is shallow: each top-level key in config replaces the key of the same name
            // in the document. For example an override config {"start_url":"..."} replaces
            // start_url and leaves nested objects elsewhere untouched.
            for (String key : overrideConfig.keySet()) {
                json.put(key, overrideConfig.get(key));
            }
        }

        /**
         * Returns null, after a tagged log, when binding failed or name or version is empty;
         * otherwise it runs the three passes on the bound manifest and returns it.
         */
        public Manifest parse() {
            try (TraceEvent traceEvent = TraceEvent.scoped(TAG + ".Parser.parse")) {
                if (!isValid(manifest)) {
                    Log.e(TAG, "Manifest is invalid");

                    // trace log
                    CustomLoggerUtil.commitLogWithCustomTag("compass_manifest",
                            (manifest != null ? manifest.name : null),
                            "mn_invalid",
                            null,
                            (manifest != null ? manifest.content : null));

                    return null;
                }

                // Pages are built from the raw json rather than a bound field, passing the
                // manifest name and colour table to CompassPageInfo.parseFrom.
                parsePages();

                parsePreheatInfo();

                // parse 扩展缓存配置
                parsePrecacheConfig();

                return manifest;
            }
        }

        private void parsePages() {
            try (TraceEvent traceEvent = TraceEvent.scoped(TAG + ".Parser.parsePages")) {
                // A missing "pages" key leaves pages null; entries that are not objects are
                // skipped.
                JSONArray pages = manifest.json.getJSONArray("pages");
                if (pages == null) {
                    return;
                }

                List<CompassPageInfo> pageList = new ArrayList<>();
                for (int i = 0; i < pages.size(); ++i) {
                    JSONObject json = pages.getJSONObject(i);
                    if (json == null) {
                        continue;
                    }

                    // One JSON entry may expand into several page infos, all gathered into one
                    // flat list in entry order.
                    List<CompassPageInfo> list = CompassPageInfo.parseFrom(json, manifest.name, manifest.getColorTable());
                    if (list != null && !list.isEmpty()) {
                        pageList.addAll(list);
                    }
                }

                // pages is set only when something parsed, so it stays null rather than empty.
                if (!pageList.isEmpty()) {
                    manifest.setPages(pageList);
                }
            }
        }

        /**
         * Uses the list's combined referer and referers; when there are none it falls back to the
         * manifest start_url as the single referer. Returns null or empty when neither is
         * available, and the caller then skips the list.
         */
        private List<String> resolveReferers(PrefetchResourceList list, String manifestStartUrl) {

            List<String> reffererList = list != null ? list.getReferers() : null;
            if (reffererList == null || reffererList.isEmpty()) {
                if (!TextUtils.isEmpty(manifestStartUrl)) {
                    reffererList = Arrays.asList(manifestStartUrl);
                }
            }
            return reffererList;
        }

        /**
         * Folds both raw prefetch lists into one map keyed by referer, so one page URL collects
         * its synchronous resources, bundles, data templates and main-prefetch settings in one
         * PreheatInfo.
         */
        private void parsePreheatInfo() {
            try (TraceEvent traceEvent = TraceEvent.scoped(TAG + ".Parser.parsePreheatInfo")) {
                Map<String, PreheatInfo> mapInfo = new HashMap<>();

                // sync resource
                if (manifest.innerPrefetchResources != null) {
                    List<String> refers = null;
                    // A list naming several referers adds the same PrefetchResource objects to
                    // each referer's PreheatInfo, so those entries are shared rather than copied.
                    for (PrefetchResourceList list : manifest.innerPrefetchResources) {
                        refers = resolveReferers(list, manifest.url);
                        if (refers == null || refers.isEmpty()) {
                            continue;
                        }

                        for (String refer : refers) {
                            PreheatInfo preheat = mapInfo.get(refer);
                            if (preheat == null) {
                                preheat = new PreheatInfo(refer);
                                mapInfo.put(refer, preheat);
                            }
                            // Each list overwrites mainPrefetch, so when several lists share a
                            // referer the last one wins, even if its main_prefetch is null.
                            preheat.mainPrefetch = list.main_prefetch;
                            if (list.resources != null && !list.resources.isEmpty()) {
                                for (PrefetchResource res : list.resources) {
                                    // A "bundle" entry is kept only with a non-empty bundleName;
                                    // data and mtop entries become data templates and everything
                                    // else becomes a URL resource.
                                    if ("bundle".equals(res.type)) {
                                        if (!TextUtils.isEmpty(res.bundleName)) {
                                            if (preheat.prefetchBundles == null) {
                                                preheat.prefetchBundles = new ArrayList<>();
                                            }
                                            preheat.prefetchBundles.add(res);
                                        }
                                    } else {
                                        if (res.isDataOrMTop()) {
                                            addDataPrefetch(preheat, res);
                                        } else {
                                            addResourcePrefetch(preheat, res);
                                        }
                                    }
                                }
                            }
                        }
                    }

                    // Cleared so the raw lists are not kept after conversion; preheat data is read
                    // only through preheatInfo.
                    manifest.innerPrefetchResources = null;
                }

                // async resource
                if (manifest.innerPrefetchData != null) {
                    List<String> refers2 = null;
                    // Unlike the resource pass, a PreheatInfo is created here only for lists that
                    // actually have resources.
                    for (PrefetchResourceList list : manifest.innerPrefetchData) {
                        refers2 = resolveReferers(list, manifest.url);
                        if (refers2 == null || refers2.isEmpty()) {
                            continue;
                        }
                        for (String refer : refers2) {
                            if (list.resources != null && !list.resources.isEmpty()) {
                                PreheatInfo preheat = mapInfo.get(refer);
                                if (preheat == null) {
                                    preheat = new PreheatInfo(refer);
                                    mapInfo.put(refer, preheat);
                                }
                                // Only data and mtop entries are taken from data_prefetch; other
                                // types are skipped here.
                                for (PrefetchResource res : list.resources) {
                                    final String type = (res.type);
                                    // 异步只处理 data/mtop 类型
                                    if (!res.isDataOrMTop()) {
                                        continue;
                                    }

                                    addDataPrefetch(preheat, res);
                                }
                            }
                        }
                    }

                    // The raw data lists are cleared likewise once turned into preheatInfo.
                    manifest.innerPrefetchData = null;
                }
                // preheatInfo stays null rather than empty when no list produced a referer.
                if (!mapInfo.isEmpty()) {
                    manifest.preheatInfo = mapInfo;
                }
            }
        }

        /**
         * 添加异步预热项
         * @param preheat preheat
         * @param res res
         */
        private void addDataPrefetch(PreheatInfo preheat, PrefetchResource res) {
            // 处理 type为 data，url 为空的场景
            if (res.isDataType() && TextUtils.isEmpty(res.url)) {
                // A data-type entry needs a URL, but an mtop entry is kept without one.
                return;
            }
            // The manifest version is written onto the resource object itself, and that object may
            // be shared by several referers.
            res.version = manifest.version;
            if (preheat.prefetchDataTemplates == null) {
                preheat.prefetchDataTemplates = new ArrayList<>();
            }
            preheat.prefetchDataTemplates.add(res);
        }

        /**
         * 添加同步预热项
         * @param preheat preheat
         * @param res res
         */
        private void addResourcePrefetch(PreheatInfo preheat, PrefetchResource res) {
            // URL resources without a URL are dropped; page-start timing puts an entry in the
            // on-page-start list, anything else in the list used before the page is visited.
            if (TextUtils.isEmpty(res.url)) {
                return;
            }

            if (res.isPageStartTiming()) {
                if (preheat.prefetchResourcesOnPageStart == null) {
                    preheat.prefetchResourcesOnPageStart = new ArrayList<>();
                }
                preheat.prefetchResourcesOnPageStart.add(res);
            } else {
                if (preheat.prefetchResources == null) {
                    preheat.prefetchResources = new ArrayList<>();
                }
                preheat.prefetchResources.add(res);
            }
        }

        /**
         * parse precache config from manifest ext
         */
        private void parsePrecacheConfig() {
            // Reads ext.precache into precacheConfig, logging and leaving it null when binding
            // throws, then copies app_state into ext.
            try (TraceEvent traceEvent = TraceEvent.scoped(TAG + ".Parser.parsePrecacheConfig")) {
                if (manifest.ext != null) {
                    JSONObject extPrecache = manifest.ext.getJSONObject("precache");
                    if (extPrecache != null) {
                        try {
                            manifest.precacheConfig = JSON.toJavaObject(extPrecache, PrecacheConfig.class);
                        } catch (Exception e) {
                            Log.e(TAG, "parse precache config error", e);
                        }
                    }
                }

                // The copy creates ext when absent, so a manifest with only app_state ends up with
                // a non-null ext.
                if (manifest.app_state != null) {
                    if (manifest.ext == null) {
                        manifest.ext = new JSONObject();
                    }
                    manifest.ext.put("app_state", manifest.app_state);
                }
            }
        }
    }

    /**
     * Precache sub-resource entry as returned by SubResourcePrecacheConfig.getItems: a URL plus
     * the name it is filed under.
     */
    public interface ISubResourceItem {
        String getName();

        String getUrl();
    }

    public static class SubResourceItem implements ISubResourceItem {
        private final String url;
        private final String name;

        public SubResourceItem(String url, String name) {
            this.url = url;
            this.name = name;
        }

        @Override
        public String getUrl() {
            return url;
        }

        @Override
        public String getName() {
            return name;
        }
    }

    /**
     * 预热信息
     */
    public static class PreheatInfo {

        /** 同步预热 **/

        /**
         * 页面访问前预热
         */
        public List<PrefetchResource> prefetchResources;

        /**
         * 页面加载开始时预热
         */
        public List<PrefetchResource> prefetchResourcesOnPageStart;

        /**
         * 同步预热 bundle
         */
        public List<PrefetchResource> prefetchBundles;

        /**
         * 主资源预热相关配置
         */
        public MainPrefetch mainPrefetch;

        /**
         * 数据预热模板
         */
        public List<PrefetchResource> prefetchDataTemplates;

        /**
         * 预解码图片
         */
        public PredecodeImages predecodeImages;

        public String referer;

        /**
         * key is the referer under which parsePreheatInfo files this entry in the map.
         */
        public PreheatInfo(String key) {
            referer = key;
        }

        /**
         * Returns the data templates not timed for page start, skipping null entries; null when
         * there are no templates. With filterDataPrefetchOnPageStart it splits the templates into
         * two disjoint lists.
         */
        public List<PrefetchResource> filterDataPrefetchOnPageFinish() {
            if (prefetchDataTemplates != null) {
                PrefetchResource res = null;
                List<PrefetchResource> finishList = new ArrayList<>();
                for (int j = 0; j < prefetchDataTemplates.size(); j++) {
                    res = prefetchDataTemplates.get(j);
                    if (res != null && !res.isPageStartTiming()) {
                        finishList.add(res);
                    }
                }
                return finishList;
            }
            return null;
        }

        /**
         * Counterpart of filterDataPrefetchOnPageFinish: only templates whose timing is page
         * start, or null when there are no templates.
         */
        public List<PrefetchResource> filterDataPrefetchOnPageStart() {
            if (prefetchDataTemplates != null) {
                PrefetchResource res = null;
                List<PrefetchResource> startList = new ArrayList<>();
                for (int j = 0; j < prefetchDataTemplates.size(); j++) {
                    res = prefetchDataTemplates.get(j);
                    if (res != null && res.isPageStartTiming()) {
                        startList.add(res);
                    }
                }
                return startList;
            }
            return null;
        }
    }

    /**
     * 页面域名对应的预热配置
     */
    public static class PrefetchResourceList implements Serializable {
        /**
         * 页面域名
         */
        @JSONField(name = "referer")
        public String referer;

        /**
         * 页面域名列表
         */
        @JSONField(name = "referers")
        public List<String> referers;

        /**
         * 页面域名对应的预热资源列表
         */
        @JSONField(name = "resources")
        public List<PrefetchResource> resources;

        /**
         * 主资源预热配置
         */
        public MainPrefetch main_prefetch;

        /**
         * Cache for getReferers, filled on first call.
         */
        private List<String> innerReferers;

        /**
         * 生成页面域名列表=referer + referers
         *
         * @return <List<String>> 聚合后的页面域名列表
         */
        @JSONField(serialize = false)
        public List<String> getReferers() {
            // Merges referer and referers through a HashSet, so duplicates and an empty referer
            // are dropped and order is not kept. Example: referer "a" and referers ["a","b"] give
            // the two values a and b in some order. Later changes to either field are not
            // reflected once cached.
            if (innerReferers == null) {
                HashSet<String> set = new HashSet<>();
                if (!TextUtils.isEmpty(referer)) {
                    set.add(referer);
                }
                if (referers != null && !referers.isEmpty()) {
                    set.addAll(referers);
                }
                innerReferers = new ArrayList<>(set);
            }
            return innerReferers;
        }

    }

    public static class MainPrefetch implements Serializable {
        /**
         * Bit flags from MainPrefetchPolicy; the default 1 turns on prefetch only.
         */
        public int policy = MainPrefetchPolicy.DEFAULT_POLICY; // 主资源预热策略
        public Map<String, String> extra_info; // 透传业务参数
        public Map<String, String> headers; // 请求头
        /**
         * 主资源预热链接
         */
        public String url;
        /**
         * 匹配规则，命中部分主资源
         */
        public ParamsMatch match;

        /**
         * 是否开启预热
         * @return 是否开启预热
         */
        @JSONField(serialize = false)
        public boolean enablePrefetch() {
            // Tests bit 1. For example policy 5 (1|4) enables prefetch and cookies but not deep
            // prefetch, and policy 2 enables only deep prefetch.
            return (policy & MainPrefetchPolicy.PREFETCH_WHEN_MAIN_RES_NOT_FOUND) != 0; // 默认开启
        }

        /**
         * 是否开启深度预热
         * @return 是否开启深度预热
         */
        @JSONField(serialize = false)
        public boolean enableDeep() {
            return (policy & MainPrefetchPolicy.ENABLE_DEEP_PREFETCH) != 0;
        }

        /**
         * 是否开启cookie
         * @return 是否开启cookie
         */
        @JSONField(serialize = false)
        public boolean enableCookie() {
            return (policy & MainPrefetchPolicy.ENABLE_COOKIE) != 0;
        }
    }

    /**
     * 主资源预热策略：
     * 1：未命中主资源时预热，<p>
     * 2：开启深度预热，<p>
     * 4：预热时携带cookie<p>
     */
    public @interface MainPrefetchPolicy {
        /**
         * DEFAULT_POLICY equals PREFETCH_WHEN_MAIN_RES_NOT_FOUND, so a policy absent from the JSON
         * enables prefetch.
         */
        int DEFAULT_POLICY = 1;
        int PREFETCH_WHEN_MAIN_RES_NOT_FOUND = 1;
        int ENABLE_DEEP_PREFETCH = 2;
        int ENABLE_COOKIE = 4;
    }

    public static class ParamsMatch implements Serializable {
        @JSONField(name = "params")
        public List<String> params;

        /**
         * Null-tolerant: "" when the match or its params are absent, otherwise the list's
         * toString, for example "[id, from]".
         */
        public static String toString(ParamsMatch paramsMatch) {
            return paramsMatch != null && paramsMatch.params != null ? paramsMatch.params.toString() : "";
        }
    }

    public static class Match implements Serializable {
        @JSONField(name = "host")
        public String host;
        /**
         * 路径，采用前缀匹配
         */
        @JSONField(name = "path")
        public String path;
        /**
         * 已废弃: pathname，等价于 path
         */
        @JSONField(name = "pathname")
        @Deprecated
        public String pathname;
        /**
         * 参数，采用相等匹配，KV
         */
        @JSONField(name = "params")
        public Map<String, String> params;
        /**
         * 锚点Hash，采用前缀匹配
         */
        @JSONField(name = "hash")
        public String hash;

        /**
         * pathname is used only when path is empty.
         */
        private String getPath() {
            return TextUtils.isEmpty(path) ? pathname : path;
        }
    /**
     * 是否匹配规则
     *
     * @param url url
     * @return boolean 是否匹配
     */
        public boolean isMatch(String url) {
            if (TextUtils.isEmpty(url)) {
                return false;
            }

            // Opaque URIs such as "mailto:..." fail here because they have no host or path to
            // compare.
            Uri uri = Uri.parse(url);
            if (!uri.isHierarchical()) {
                return false;
            }

            // 1. host
            boolean match = TextUtils.equals(uri.getHost(), host);
            // The host must be equal exactly, case included; a null host only equals a null host.
            if (!match) {
                return false;
            }

            // 2. path
            String tmp = getPath();
            // An empty path rule matches any path.
            if (!TextUtils.isEmpty(tmp)) {
                match = uri.getPath().startsWith(tmp);
                if (!match) {    // 如果 path 不匹配，直接返回 false，避免其他不必要的计算
                    return false;
                }
            }

            // 3. params
            if (params != null && !params.isEmpty()) {
                String key;
                String value;
                // Every non-empty key must equal the URL's query value exactly; a parameter
                // missing from the URL reads as null and matches only a null rule value.
                for (Map.Entry<String, String> entry : params.entrySet()) {
                    key = entry.getKey();
                    if (TextUtils.isEmpty(key)) {
                        continue;
                    }

                    value = entry.getValue();
                    match = TextUtils.equals(value, uri.getQueryParameter(key));
                    if (!match) {
                        break;
                    }
                }
            }
            if (!match) {
                return false;
            }

            // 4. # hash
            if (!TextUtils.isEmpty(hash)) {
                // The hash rule must start with '#'; after removing it, the URL fragment must
                // begin with the rest, so "#x" matches fragment "xy" but not an absent fragment.
                if (!hash.startsWith("#")) {
                    match = false;    // hash 不符合规则
                } else {
                    tmp = uri.getFragment();
                    match = !TextUtils.isEmpty(tmp) && tmp.startsWith(hash.substring(1));
                }
            }

            return match;
        }
    }

    /**
     * Pairs a page referer with image URLs meant to be decoded ahead of time;
     * PreheatInfo.predecodeImages holds one.
     */
    public static class PredecodeImages implements Serializable {
        /**
         * 页面来源
         */
        @JSONField(name = "referer")
        public String referer;

        /**
         * http 图片链接
         */
        @JSONField(name = "images")
        public List<String> urlList;
    }


    /**
     * Bound from "app_worker" with a url and a source string.
     */
    public static class AppWorker implements Serializable {
        @JSONField(name = "url")
        public String url;
        @JSONField(name = "source")
        public String source;
    }

    /**
     * AOT 运行配置规则
     */
    public static class AotJs implements Serializable{
        /**
         * One js_aot entry, read as a url and a coverage string.
         */
        @JSONField(name = "url")
        public String url;

        @JSONField(name = "coverage")
        public String coverage;

    }
}
