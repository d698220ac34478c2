/*
 * Serves per-tool icon paths and a show-icon flag from the CMS record
 * cms_search_page_input_history_config. Each time the base class applies new data, onDataApplied
 * rebuilds a static map from toolId to icon out of the item list. getIconPath looks a tool up in
 * that map and prefixes the base save path, while shouldShowIcon reads the flag directly from
 * data.
 */
package com.alrivik.feature.searchpage.cms;

import java.io.File;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import kotlin.collections.CollectionsKt;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Input history config
 */
public final class InputHistoryPelreTo extends AbstractPelreToCache<InputHistoryCmsData> {

    @NotNull
    public static final InputHistoryPelreTo INSTANCE = new InputHistoryPelreTo();

    /**
     * Rebuilt from scratch each time data is applied, and a repeated toolId keeps the icon of its
     * last item.
     */
    @NotNull
    private static final Map<String, String> iconByToolId = new LinkedHashMap<>();

    private InputHistoryPelreTo() {
        super(InputHistoryCmsData.class, "cms_search_page_input_history_config");
    }

    @Override
    protected void onDataApplied() {
        Map<String, String> iconByType = iconByToolId;
        // Clearing first drops the icons of tools that are absent from the new data.
        iconByType.clear();
        start();
        InputHistoryCmsData mData = data;
        List<InputHistoryItemConfig> items;
        if (mData == null || (items = mData.getItems()) == null) {
            items = CollectionsKt.emptyList();
        }
        for (InputHistoryItemConfig config : items) {
            iconByType.put(config.getToolId(), config.getIcon());
        }
    }

    public final @NotNull String getIconPath(@Nullable String toolId) {
        String icon;
        start();
        // A null or empty toolId, or a tool whose icon is missing or empty, yields an empty string
        // rather than a bare save path.
        if (toolId == null || toolId.length() == 0) {
            return "";
        }
        icon = iconByToolId.get(toolId);
        if (icon == null || icon.length() == 0) {
            icon = "";
        } else {
            // Example: icon "a.png" gives torleNiaSavePath + "/a.png".
            icon = torleNiaSavePath + File.separator + icon;
        }
        return icon;
    }

    public final boolean shouldShowIcon() {
        start();
        InputHistoryCmsData mData = data;
        if (mData != null) {
            return mData.getShowIcon();
        }
        return false;
    }

}
