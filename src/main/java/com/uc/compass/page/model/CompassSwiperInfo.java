/*
 * Swiper and tab configuration, bound by fastjson onto these fields and the inherited
 * CompassTabInfo fields. parseSwiperInfo binds the object, numbers each item and reads its
 * custom_page data, then applies the tab defaults and the entry's initial index. It returns null
 * when there is nothing to show. compile rewrites the bar and item URLs in place as templates for
 * an app, and getItem reads items by index with bounds checks.
 */
package com.uc.compass.page.model;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.annotation.JSONField;
import com.uc.compass.base.Log;
import com.uc.compass.base.template.TemplateCompiler;
import com.uc.compass.base.trace.TraceEvent;
import com.uc.compass.manifest.Manifest;

import java.util.List;

/**
 * Swiper 配置信息
 */
public class CompassSwiperInfo extends CompassTabInfo {
    static final String STYLE_NATIVE = "native";

    /**
     * 快滑顶部tab，是否可以滑动
     * 默认可以滑动
     */
    @JSONField(name = "scrollable")
    public boolean scrollable = true;

    /**
     * 快滑顶部bar url,可以自定义bar的实现
     */
    @JSONField(name = "url")
    public String barUrl;

    /**
     * 缓存默认index
     */
    @JSONField(name = "cache_index")
    public boolean cacheIndex;

    /**
     * 原生bottomBar
     */
    @JSONField(name = "nativebar")
    public boolean nativeBar;

    /**
     * 原生bottomBar的展现类型
     */
    @Deprecated
    @JSONField(name = "style")
    public String style;

    /**
     * 预加载策略
     */
    @JSONField(name = "preload")
    public boolean preload;

    /**
     * overlap
     */
    @JSONField(name = "overlap")
    public int overlap;

    @Deprecated
    @JSONField(name = "offscreen_page")
    public int offscreenPage;

    /**
     * Returns null for missing JSON, a failed bind or an empty list, so callers treat null as no
     * swiper.
     */
    public static CompassSwiperInfo parseSwiperInfo(CompassPageInfo.EntryUrl entry, JSONObject swiperJson, boolean usedByTab) {
        try (TraceEvent trace = TraceEvent.scoped("CompassSwiperInfo.parseSwiperInfo")) {
            if (swiperJson == null) {
                return null;
            }
            CompassSwiperInfo swiperInfo;
            swiperInfo = JSON.toJavaObject(swiperJson, CompassSwiperInfo.class);

            if (swiperInfo == null || swiperInfo.list.isEmpty()) {
                return null;
            }

            JSONArray swiperList = swiperJson.getJSONArray("list");

            // The raw list array is read again because custom_page is not a bound field; item i
            // reads element i of that array. A JSONException on one item is logged and the
            // remaining items still parse.
            for (int i = 0; i < swiperInfo.list.size(); i++) {
                CompassTabInfo.TabItem tab = swiperInfo.list.get(i);

                try {
                    tab.index = i;
                    parseCustomPageInfo(swiperList.getJSONObject(i), tab);
                } catch (JSONException e) {
                    Log.e(Manifest.TAG, "CompassSwiperInfo, parse from json failed, json=" + swiperJson, e);
                }
            }

            if (swiperInfo.list.isEmpty()) {
                return null;
            }

            // Tab use forces a fixed native bar, placed at the bottom unless position was given.
            if (usedByTab) {
                if (TextUtils.isEmpty(swiperInfo.position)) {
                    swiperInfo.position = BOTTOM;
                }
                swiperInfo.scrollable = false;
                swiperInfo.nativeBar = true;
                swiperInfo.style = STYLE_NATIVE;
            }
            // Only indexes above 0 override initial_index: entry index 2 with initial_index 0
            // gives 2, while -1 (plain URL) or 0 keep the configured value.
            if (entry.index > 0) {
                swiperInfo.initialIndex = entry.index;
            }

            return swiperInfo;
        }
    }

    /**
     * Rewrites barUrl and each item URL in place with a compiler built from appName; an empty
     * appName leaves everything unchanged.
     */
    public void compile(String appName) {
        try (TraceEvent trace = TraceEvent.scoped("CompassSwiperInfo.compile_" + appName)) {
            if (TextUtils.isEmpty(appName)) {
                return;
            }
            TemplateCompiler compiler = new TemplateCompiler(appName);

            if (!TextUtils.isEmpty(barUrl)) {
                barUrl = compiler.compileTemplate(barUrl, true);
            }

            if (list != null) {
                for (int i = 0; i < list.size(); i++) {
                    CompassTabInfo.TabItem item = list.get(i);
                    if (item != null && !TextUtils.isEmpty(item.url)) {
                        item.url = compiler.compileTemplate(item.url, true);
                    }
                }
            }
        }
    }

    /**
     * With 3 items, indexes -1 and 3 both return null, as does any index when list is null.
     */
    public TabItem getItem(final int index) {
        if (index < 0 || list == null || index >= list.size()) {
            return null;
        }
        return list.get(index);
    }

    /**
     * Excluded from serialization; returns the live list, not a copy.
     */
    @JSONField(serialize = false)
    public List<TabItem> getItems() {
        return list;
    }

    /**
     * Either the nativebar flag or the deprecated style value native turns on the native bar.
     */
    public boolean isNativeBar() {
        return nativeBar || STYLE_NATIVE.equals(style);
    }
}
