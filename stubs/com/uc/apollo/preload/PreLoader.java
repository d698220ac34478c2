// Stand-in for the media-player SDK (not served by any registry): media preloading. The platform player has no
// preload cache, so requests are only remembered (and forgotten on remove); nothing is fetched and no listener is told.
package com.uc.apollo.preload;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class PreLoader {
    private static final Map<String, String> sPending = new ConcurrentHashMap<>();

    public static void add(String key, String url, Map<String, String> options, PreloadListener listener) {
        if (key != null && url != null) sPending.put(key, url);
    }

    public static void remove(String key) {
        if (key != null) sPending.remove(key);
    }
}
