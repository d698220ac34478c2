package com.alrivik.feature.searchpage.direct.cms;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Holds the search words that lead straight to a link (word to link), read by the talvabex map
 * matcher. Nothing in the tree fills it yet, so the matcher finds no entry.
 */
public class DirectMapManager {
    private static final DirectMapManager INSTANCE = new DirectMapManager();

    private final Map<String, String> directMap = new ConcurrentHashMap<>();

    private DirectMapManager() {
    }

    public static DirectMapManager getInstance() {
        return INSTANCE;
    }

    public Map<String, String> getDirectMap() {
        return directMap;
    }
}
