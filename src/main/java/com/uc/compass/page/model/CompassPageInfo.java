/*
 * Turns one page entry of a manifest JSON into container descriptions, one per entry URL, and
 * later feeds their settings into page loads. parseFrom collects the entry URLs and builds one
 * instance for each. The instance's type (plain page, tab, swiper or panel) is chosen from the
 * type key, and its swiper and panel parts are parsed by CompassSwiperInfo and CompassPanelInfo.
 * The optional display flags are kept as nullable values, so syncConfigTo and syncSubPageConfigTo
 * copy into LoadUrlParams only what the JSON actually set. getInitialPageUrl uses the parsed
 * swiper items to choose the first URL to load.
 */
package com.uc.compass.page.model;

import android.text.TextUtils;

import androidx.annotation.IntDef;
import androidx.annotation.NonNull;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.uc.compass.app.LoadUrlParams;
import com.uc.compass.base.Log;
import com.uc.compass.base.Settings;
import com.uc.compass.base.template.TemplateCompiler;
import com.uc.compass.base.trace.TraceEvent;
import com.uc.compass.manifest.Manifest;
import com.uc.compass.page.CompassSwiper;
import com.uc.compass.page.singlepage.CompassPageBarInfo;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 页面容器信息
 */
public class CompassPageInfo {
    /**
     * 页面容器类型
     */
    public enum PageType {
        Page, Tab, Swiper, Panel, CustomSwiperPage,
    }

    /**
     * 策略
     */
    @IntDef({
            Policy.WEBVIEW_FULLSCREEN
    })
    @Retention(RetentionPolicy.SOURCE)
    public @interface Policy {
        // Value stored in policy; parseFrom reads it with getIntValue, so an absent key gives 0,
        // which matches no constant here.
        int WEBVIEW_FULLSCREEN = 1;
    }

    /**
     * 容器类型，空页面（Page)、Tab容器（Tab)、快滑容器(Swiper)、浮层容器（Panel)
     */
    @NonNull
    public PageType mType = PageType.Page;

    /**
     * Entry URL this instance was built for; parseFrom also uses it as the map key, so a URL
     * listed twice yields one instance, the later one.
     */
    public String mUrlKey;

    /**
     * 页面容器名
     */
    public String name;

    /**
     * 容器背景色
     */
    public String backgroundColor;

    /**
     * 快滑容器信息，包含Tab信息
     */
    public CompassSwiperInfo mSwiperInfo;
    public CompassTabInfo mTabInfo;

    /**
     * 浮层容器信息
     */
    public CompassPanelInfo mPanelInfo;

    /**
     * 顶部导航栏
     */
    public CompassPageBarInfo topBar;

    /**
     * 底部导航栏
     */
    public CompassPageBarInfo bottomBar;

    /**
     * 自定义配置
     */
    public String customConfig;

    /**
     * 自定义scene
     */
    public String scene;

    /**
     * Passed in by the caller of parseFrom; every instance from one call gets the same reference.
     */
    public Manifest.ColorTable colorTable;

    // match匹配规则
    public Manifest.Match mMatcher;

    /**
     * 容器策略
     */
    @Policy
    public int policy;

    /**
     * 容器动画
     */
    public String animation;

    /**
     * Left null when the manifest omits the key; syncConfigTo copies only non-null values, so null
     * means keep whatever LoadUrlParams already holds.
     */
    private Boolean immersive;
    private Boolean hostNightMode;
    private Boolean hostNightModeMask;
    private Boolean transparent;
    private Boolean loadingView;

    /**
     * Off by default; needLoadUIState() also requires the load optimization setting, so this flag
     * alone has no effect when that setting is off.
     */
    private boolean needLoadUIState = false;

    /**
     * App Data
     */
    private Map<String, Object> appData;

    /**
     * fastjson returns null for an absent Boolean key, so each field is overwritten here, possibly
     * with null.
     */
    private void parseExtraFlags(@NonNull JSONObject json) {
        Boolean immersive = json.getBoolean("immersive");
        Boolean transparent = json.getBoolean("transparent");
        Boolean hostNightMode = json.getBoolean("night_mode");
        Boolean hostNightModeMask = json.getBoolean("night_mode_mask");
        String animation = json.getString("animation");
        Boolean loadingView = json.getBoolean("loading_view");

        this.immersive = immersive;
        this.hostNightMode = hostNightMode;
        this.hostNightModeMask = hostNightModeMask;
        this.transparent = transparent;
        this.animation = animation;
        this.loadingView = loadingView;
    }

    /**
     * Builds one instance per non-empty entry URL, all from the same shared keys of json. Results
     * come from a HashMap, so their order is not the input order and a repeated URL keeps only its
     * last instance.
     */
    public static List<CompassPageInfo> parseFrom(@NonNull JSONObject json, String appName, Manifest.ColorTable colorTable) {
        try (TraceEvent trace = TraceEvent.scoped("CompassPageInfo.parseFrom")) {
            Map<String, CompassPageInfo> pageInfoMap = new HashMap<>();

            String url = json.getString("url");
            JSONArray entryUrls = json.getJSONArray("entry_urls");
            String backgroundColor = json.getString("background_color");
            List<EntryUrl> entryUrlList = new ArrayList<>();
            // The top-level url goes first, with index -1, meaning no preferred swiper index.
            if (!TextUtils.isEmpty(url)) {
                entryUrlList.add(new EntryUrl(url, -1));
            }
            if (entryUrls != null && !entryUrls.isEmpty()) {
                for (int i = 0; i < entryUrls.size(); i++) {
                    // Elements may be plain strings or objects with url and index; other element
                    // types are skipped.
                    Object obj = entryUrls.get(i);
                    if (obj instanceof String) {
                        entryUrlList.add(new EntryUrl((String) obj, -1));
                    } else if (obj instanceof JSONObject) {
                        JSONObject entryUrlObj = (JSONObject) obj;
                        String entryUrl = entryUrlObj.getString("url");
                        if (!TextUtils.isEmpty(entryUrl)) {
                            // getIntValue yields 0 when index is missing; parseSwiperInfo applies
                            // only values above 0, so 0 and -1 act alike.
                            int initialIndex = entryUrlObj.getIntValue("index");
                            entryUrlList.add(new EntryUrl(entryUrl, initialIndex));
                        }
                    }
                }
            }
            for (int i = 0; i < entryUrlList.size(); i++) {
                EntryUrl entry = entryUrlList.get(i);
                String keyUrl = entry.url;
                if (!TextUtils.isEmpty(keyUrl)) {
                    CompassPageInfo info = new CompassPageInfo();
                    String type = json.getString("type");
                    info.mUrlKey = keyUrl;
                    info.name = appName;
                    info.colorTable = colorTable;
                    if (!TextUtils.isEmpty(backgroundColor)) {
                        info.backgroundColor = backgroundColor;
                    }

                    if (!TextUtils.isEmpty(type)) {
                        switch (type) {
                            case "tab":
                                JSONObject jsonObject = json.getJSONObject("tab");
                                if (jsonObject == null) {
                                    jsonObject = json.getJSONObject("swiper");
                                }
                                // Parsed again for each entry, so each instance gets its own
                                // object carrying its own initial index; with no tab data or an
                                // empty list, mType stays Page.
                                CompassSwiperInfo tabInfo = jsonObject != null ?
                                        CompassSwiperInfo.parseSwiperInfo(entry, jsonObject, true) : null;
                                if (tabInfo != null) {
                                    info.mType = PageType.Tab;
                                    info.mSwiperInfo = tabInfo;
                                }
                                // a tab page may also carry panel info
                            case "panel":
                                CompassPanelInfo panelInfo = CompassPanelInfo.parseFrom(json.getJSONObject("panel"));
                                if (panelInfo != null) {
                                    // Only a panel type becomes Panel; a tab that fell through
                                    // keeps Tab (or Page if its tab data failed) and just gains
                                    // mPanelInfo.
                                    if ("panel".equals(type)) {
                                        info.mType = PageType.Panel;
                                    }
                                    info.mPanelInfo = panelInfo;
                                }
                                break;
                            case "swiper":
                                // Unlike tab, only the swiper key is read and the tab-bar defaults
                                // are not applied; a null result leaves the type as Page.
                                CompassSwiperInfo swiperInfo = CompassSwiperInfo.parseSwiperInfo(entry, json.getJSONObject("swiper"), false);
                                if (swiperInfo != null) {
                                    info.mType = PageType.Swiper;
                                    info.mSwiperInfo = swiperInfo;
                                }
                                break;
                            case "page":
                            // Unknown type strings also give a plain page; an empty type skips the
                            // switch and keeps the field default, Page.
                            default:
                                info.mType = PageType.Page;
                                break;
                        }
                    }

                    if (info.mType == null) {
                        //做顶层兜底
                        info.mType = PageType.Page;
                    }
                    // Read for every type, so a tab or swiper container can also have bars and
                    // flags.
                    info.topBar = CompassPageBarInfo.parse(json.getJSONObject("topbar"));
                    info.bottomBar = CompassPageBarInfo.parse(json.getJSONObject("bottombar"));
                    info.customConfig = json.getString("custom_config");
                    info.policy = json.getIntValue("policy");
                    info.parseExtraFlags(json);

                    JSONObject matchJson = json.getJSONObject("match");
                    if (matchJson != null) {
                        try {
                            // Reparsed from its JSON text into Manifest.Match; on failure the
                            // error is logged, mMatcher stays null and the entry is still kept.
                            info.mMatcher = JSON.parseObject(String.valueOf(matchJson), Manifest.Match.class);
                        } catch (Exception e) {
                            Log.w(Manifest.TAG, "parse match error", e);
                        }
                    }
                    pageInfoMap.put(keyUrl, info);
                }
            }
            return new ArrayList<>(pageInfoMap.values());
        }
    }

    /**
     * A null argument matches any type.
     */
    public boolean checkType(PageType type) {
        return type == null || this.mType == type;
    }

    public Map<String, Object> getAppData() {
        return appData;
    }

    /**
     * Replaces params.url only for a Swiper type (not Tab) whose selected item has a URL. An index
     * outside the list gives a null item, and the requested URL is kept. When a requested URL
     * exists, the item URL is template-compiled with a compiler built from it; otherwise the raw
     * item URL is used.
     */
    public String getInitialPageUrl(LoadUrlParams params, String appName) {
        try (TraceEvent trace = TraceEvent.scoped("CompassPageInfo.getInitialPageUrl")) {
            String url = params.url;
            if (isSwiper() && mSwiperInfo != null) {
                int initialIndex = CompassSwiper.getIndex(params, mSwiperInfo, appName);
                CompassTabInfo.TabItem tabItem = mSwiperInfo.getItem(initialIndex);
                if (tabItem != null && !TextUtils.isEmpty(tabItem.url)) {
                    url = tabItem.url;
                    if (!TextUtils.isEmpty(params.url)) {
                        TemplateCompiler compiler = new TemplateCompiler(params.url);
                        url = compiler.compileTemplate(tabItem.url, true);
                    }
                }
            }
            return url;
        }
    }

    public boolean isImmersive() {
        return immersive != null ? immersive : false;
    }

    public boolean isSwiper() {
        return mType == PageType.Swiper;
    }

    public boolean needLoadUIState() {
        return Settings.getInstance().getBoolean("cms_compass_enable_load_optimization")
                && needLoadUIState;
    }

    public void setAppData(Map<String, Object> appData) {
        this.appData = appData;
    }

    public void setHostNightMode(Boolean hostNightMode) {
        this.hostNightMode = hostNightMode;
    }

    public void setHostNightModeMask(Boolean hostNightModeMask) {
        this.hostNightModeMask = hostNightModeMask;
    }

    public void setNeedLoadUIState(boolean needLoadUIState) {
        this.needLoadUIState = needLoadUIState;
    }

    /**
     * A null params does nothing; an empty animation is not copied.
     */
    public void syncConfigTo(LoadUrlParams params) {
        if (params == null) {
            return;
        }
        if (immersive != null) {
            params.putExtraParam("immersive", immersive);
        }
        if (hostNightMode != null) {
            params.setHostNightMode(hostNightMode);
        }
        if (hostNightModeMask != null) {
            params.setHostNightModeMask(hostNightModeMask);
        }
        if (transparent != null) {
            params.putExtraParam("transparent", transparent);
        }
        if (!TextUtils.isEmpty(animation)) {
            params.putExtraParam("animation", animation);
        }
        if (loadingView != null) {
            params.putExtraParam("loading_view", loadingView);
        }
    }

    /**
     * Copies only the loading_view flag; the other display flags are not passed to sub-page
     * params.
     */
    public void syncSubPageConfigTo(LoadUrlParams params) {
        if (params == null) {
            return;
        }
        if (loadingView != null) {
            params.putExtraParam("loading_view", loadingView);
        }
    }

    /**
     * Builds a plain page with no swiper, panel, bars or flags; since the flags stay null,
     * syncConfigTo copies nothing from it.
     */
    @NonNull
    public static CompassPageInfo parseFrom(String urlKey, String appName) {
        CompassPageInfo pageInfo = new CompassPageInfo();
        pageInfo.mType = PageType.Page;
        pageInfo.mUrlKey = urlKey;
        pageInfo.name = appName;
        return pageInfo;
    }

    /**
     * Entry URL with its requested initial swiper index; -1 marks a URL given without an index.
     */
    public static class EntryUrl {
        String url;
        int index;

        EntryUrl(String url, int index) {
            this.url = url;
            this.index = index;
        }
    }
}
