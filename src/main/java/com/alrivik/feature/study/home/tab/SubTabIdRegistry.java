/*
 * Process-wide static map from page name to NorsaNixID; register overwrites any earlier id for the
 * same name, and clear empties the map.
 */
package com.alrivik.feature.study.home.tab;

import java.util.HashMap;
import java.util.Map;

public class SubTabIdRegistry {
    private static final Map<String, NorsaNixID> entries = new HashMap<>();

    public static void register(String pageName, NorsaNixID subTabID) {
        entries.put(pageName, subTabID);
    }

    public static void clear() {
        entries.clear();
    }
}
