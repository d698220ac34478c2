package com.alrivik.feature.bookmarkhis.history.model;

import android.util.SparseArray;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The link history as loaded: items newest first, plus the urls whose visit failed to record.
 */
public class HistoryData {
    public static final int KEY_TITLE = 0;
    public static final int KEY_URL = 1;
    public static final int KEY_VISIT_TIME = 2;
    public static final int KEY_ICON_URL = 3;

    private final CopyOnWriteArrayList<HistoryItem> items = new CopyOnWriteArrayList<>();
    private final CopyOnWriteArrayList<String> visitErrorUrls = new CopyOnWriteArrayList<>();

    public HistoryData() {
    }

    public HistoryData(List<HistoryItem> list) {
        if (list != null) {
            items.addAll(list);
        }
    }

    public List<HistoryItem> getItems() {
        return items;
    }

    public CopyOnWriteArrayList<String> getVisitErrorUrls() {
        return visitErrorUrls;
    }

    public boolean isEmpty() {
        return items.isEmpty();
    }

    /**
     * The items grouped by day, today first.
     */
    public List<List<HistoryItem>> getGroups() {
        return HistoryModelManager.groupByDay(items).getGroups();
    }

    /**
     * The older map form of the items: title, url, visit time and icon under the KEY_ constants.
     */
    public ArrayList<SparseArray<Object>> getItemMaps() {
        ArrayList<SparseArray<Object>> maps = new ArrayList<>();
        for (HistoryItem item : items) {
            SparseArray<Object> map = new SparseArray<>();
            map.put(KEY_TITLE, item.getTitle());
            map.put(KEY_URL, item.getUrl());
            map.put(KEY_VISIT_TIME, item.getVisitTime());
            map.put(KEY_ICON_URL, item.getIconUrl());
            maps.add(map);
        }
        return maps;
    }
}
