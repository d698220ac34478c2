/*
 * Process-wide singleton holding at most one pending page of asset items. setPendingPage replaces
 * that page, and takePendingMap hands it out once as a map, with the item list converted by
 * fastjson, then clears it. PageData carries the page number, items, more flag, index and count.
 */
package com.meltabex.homepage.model.asset;

import androidx.annotation.Nullable;

import com.alibaba.fastjson.JSON;
import com.bririlin.scank.feature.asset.model.AssetItem;

import java.util.HashMap;
import java.util.List;

/**
 * Holds one pending page of assets until it is taken as a map.
 */
public class AssetPageHolder {

    public static class PageData {
        public int page;
        public final List<AssetItem> items;
        public boolean hasMore;

        public int index;

        /**
         * Defaults to 1 unless the producer sets another count.
         */
        public int count = 1;

        public PageData(List<AssetItem> items) {
            this.items = items;
        }
    }

    @Nullable
    public static HashMap<String, Object> toMap(PageData data) {
        HashMap<String, Object> pageMap = new HashMap<>();
        // A null page yields null rather than an empty map.
        if (data != null) {
            List<AssetItem> list = data. items;
            pageMap.put("count", list.size());
            pageMap.put("index", data. index);
            pageMap.put("list", JSON. toJSON(list));
            pageMap.put("count", data.count);
            pageMap.put("hasMore", data.hasMore);
            pageMap.put("page", data.page);
            return pageMap;
        }
        return null;
    }

    private PageData pendingPage;

    public static AssetPageHolder getInstance() {
        return AssetPageHolder.SingletonHolder.get();
    }

    /**
     * The holder class is initialized on the first getInstance call, so the single instance is
     * created lazily through JVM class loading.
     */
    private static class SingletonHolder {
        private static final AssetPageHolder INSTANCE = new AssetPageHolder();

        static AssetPageHolder get() {
            return INSTANCE;
        }
    }


    @Nullable
    public HashMap<String, Object> takePendingMap() {
        // The page is cleared before conversion, so a second call without a new setPendingPage
        // returns null.
        PageData pageDataBackup = pendingPage;
        pendingPage = null;
        return toMap(pageDataBackup);
    }

    public void setPendingPage(PageData pageData) {
        pendingPage = pageData;
    }
}
