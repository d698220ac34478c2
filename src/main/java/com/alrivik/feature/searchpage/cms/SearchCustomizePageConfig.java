/*
 * Keeps a map of customized search pages keyed by business id. It is seeded with one built-in
 * "gaokao" page and replaced as a whole when the config "cms_search_page_customize_config" is
 * applied. Loading goes through the inherited cache base, and loadConfig also starts the tool and
 * panel caches. onDataApplied rebuilds the map and turns guide icon and label names into paths
 * under torleNiaSavePath, while getPageData calls start before each lookup.
 */
package com.alrivik.feature.searchpage.cms;

import android.text.TextUtils;

import com.alrivik.feature.searchpage.guide.SearchGuideQueryItem;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * 支持多个定制页面
 */
public final class SearchCustomizePageConfig extends AbstractPelreToCache<SearchCustomizeConfig> {
    /**
     * Must stay declared before the static block: static initializers run in source order, and the
     * block calls INSTANCE.createGuideItem, so moving this field below the block would leave
     * INSTANCE null there.
     */
    @NotNull
    public static final SearchCustomizePageConfig INSTANCE = new SearchCustomizePageConfig();
    /**
     * LinkedHashMap keeps pages in the order they were put, which after onDataApplied is the
     * config's order.
     */
    @NotNull
    private static final Map<String, SearchCustomizeConfig.CustomizePageData> customizePages = new LinkedHashMap<>();

    static {
        // 兜底写死
        SearchCustomizeConfig.CustomizePageData customizePageData = new SearchCustomizeConfig.CustomizePageData();
        customizePageData.setInputBarPlaceholder("输入你关心的高考问题");
        customizePageData.guideTitle = "星河志愿";
        customizePageData.guideContent = "星河志愿会针对你的大学、专业合志愿问题进行分析和推理，给出更为智能、精准、多维度回答";
        List<SearchGuideQueryItem> guideQueryList = new ArrayList<>();
        // The third argument fills labelRes; only this first item sets a bundled image name, and
        // the rest leave it empty.
        guideQueryList.add(INSTANCE.createGuideItem("就业前景比较好的TOP专业", "就业前景比较好的TOP专业", "search_page_customize_ic_hot.png", "https://m.search.example/s?modality=deep_think_light_r1lite&frame_scene=deep_think_light_r1lite&uc_param_str=dnntnwvepffrbijbprsvchgputdemennosstodcaaapcgidsdieinipikp&by=midpage&from=kkframenew_gk_discovery&q=%E5%B0%B1%E4%B8%9A%E5%89%8D%E6%99%AF%E6%AF%94%E8%BE%83%E5%A5%BD%E7%9A%84TOP%E4%B8%93%E4%B8%9A"));
        guideQueryList.add(INSTANCE.createGuideItem("平行志愿下如何给院校排序", "平行志愿下如何给院校排序", "", "https://m.search.example/s?modality=deep_think_light_r1lite&frame_scene=deep_think_light_r1lite&uc_param_str=dnntnwvepffrbijbprsvchgputdemennosstodcaaapcgidsdieinipikp&by=midpage&from=kkframenew_gk_discovery&q=%E5%B9%B3%E8%A1%8C%E5%BF%97%E6%84%BF%E4%B8%8B%E5%A6%82%E4%BD%95%E7%BB%99%E9%99%A2%E6%A0%A1%E6%8E%92%E5%BA%8F"));
        guideQueryList.add(INSTANCE.createGuideItem("想从事AI方向工作怎么选专业？", "想从事AI方向工作怎么选专业？", "", "https://m.search.example/s?modality=deep_think_light_r1lite&frame_scene=deep_think_light_r1lite&uc_param_str=dnntnwvepffrbijbprsvchgputdemennosstodcaaapcgidsdieinipikp&by=midpage&from=kkframenew_gk_discovery&q=%E6%83%B3%E4%BB%8E%E4%BA%8BAI%E6%96%B9%E5%90%91%E5%B7%A5%E4%BD%9C%E6%80%8E%E4%B9%88%E9%80%89%E4%B8%93%E4%B8%9A%EF%BC%9F"));
        // Items may carry only a query or only a deeplink; the next item has a deeplink but an
        // empty query.
        guideQueryList.add(INSTANCE.createGuideItem("理科生可以报文科专业吗", "理科生高考志愿填报时可以报哪些文科专业", "", ""));
        guideQueryList.add(INSTANCE.createGuideItem("新高考下该如何填志愿", "", "", "https://m.search.example/s?modality=deep_think_light_r1lite&frame_scene=deep_think_light_r1lite&uc_param_str=dnntnwvepffrbijbprsvchgputdemennosstodcaaapcgidsdieinipikp&by=midpage&from=kkframenew_gk_discovery&q=%E6%96%B0%E9%AB%98%E8%80%83%E4%B8%8B%E8%AF%A5%E5%A6%82%E4%BD%95%E5%A1%AB%E5%BF%97%E6%84%BF"));
        guideQueryList.add(INSTANCE.createGuideItem("今年有哪些新增的本科专业", "2025年有哪些新增的本科专业", "", ""));
        customizePageData.guideQueryList = guideQueryList;
        customizePageData.guideQueryLineCount = 1;
        customizePages.put("gaokao", customizePageData);
    }

    private SearchCustomizePageConfig() {
        super(SearchCustomizeConfig.class, "cms_search_page_customize_config");
    }

    /**
     * The iconPath argument is stored in labelRes; the item's own iconPath field is set only by
     * onDataApplied, for config items.
     */
    private SearchGuideQueryItem createGuideItem(String title, String query, String iconPath, String deeplink) {
        SearchGuideQueryItem item = new SearchGuideQueryItem();
        item.title = title;
        item.query = query;
        item.labelRes = iconPath;
        item.deeplink = deeplink;
        return item;
    }

    @Override
    protected void loadConfig() {
        // The base load runs first, then the two companion caches are started, so they start
        // whenever this config loads.
        super.loadConfig();
        SearchCustomizeToolCache.INSTANCE.start();
        SearchCustomizePanelCache.INSTANCE.start();
    }

    @Override
    protected void onDataApplied() {
        if (data != null && data.getBizDataList() != null) {
            // Clearing drops the built-in "gaokao" page, so once config is applied only configured
            // bizIds resolve. If data has no list, the map is left as it was.
            customizePages.clear();
            for (final SearchCustomizeConfig.CustomizePageData pageData : data.getBizDataList()) {
                if (pageData.guideQueryList != null) {
                    // 图标与标签拼接为图片包本地路径
                    for (final SearchGuideQueryItem guideItem : pageData.guideQueryList) {
                        // guideIcon is set per page, so every item on the page gets the same icon
                        // path. Example: with torleNiaSavePath "/p" and guideIcon "hot.png", each
                        // iconPath becomes "/p/hot.png".
                        if (!TextUtils.isEmpty(pageData.guideIcon)) {
                            guideItem.iconPath = torleNiaSavePath + File.separator + pageData.guideIcon;
                        }
                        if (!TextUtils.isEmpty(guideItem.label)) {
                            // The label is rewritten in place, from a bare name to a full path.
                            guideItem.label = torleNiaSavePath + File.separator + guideItem.label;
                        }
                    }
                }
                // A duplicate bizId overwrites the earlier page but keeps that page's first
                // position in the map.
                customizePages.put(pageData.getBizId(), pageData);
            }
        }
    }

    public @Nullable SearchCustomizeConfig.CustomizePageData getPageData(@Nullable String bizId) {
        // An empty or null id returns null without starting the cache.
        if (TextUtils.isEmpty(bizId)) {
            return null;
        }
        // start is called before every lookup; an id that is not in the map returns null.
        start();
        return customizePages.get(bizId);
    }
}
