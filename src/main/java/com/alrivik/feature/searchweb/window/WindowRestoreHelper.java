/*
 * Keeps two static concurrent registries shared across windows. One maps a linkId taken from a web
 * event to a weakly held search window; the other maps integer ids to stat maps. registerWindow
 * fills the first, and fillWindowStats later takes an entry out of it to add window count, current
 * index and restore flag to a stats map. putStats and getStats store and read the second.
 */
package com.alrivik.feature.searchweb.window;

import android.text.TextUtils;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class WindowRestoreHelper {
    // key: linkId
    private static final ConcurrentHashMap<String,WeakReference<BaseSearchWebWindow>> windowRegistry = new ConcurrentHashMap<>();
    private static final ConcurrentHashMap<Integer,Map<String,String>> statsRegistry = new ConcurrentHashMap<>();

    public static void fillWindowStats(HashMap<String, String> stats, String url) {
        if(TextUtils.isEmpty(url)) {
            return;
        }
        if(stats == null) {
            return;
        }
        // remove makes each registration usable only once. The url argument is the lookup key, so
        // it must equal a linkId registered earlier; a window already garbage-collected yields no
        // stats.
        WeakReference<BaseSearchWebWindow> windowRef = windowRegistry.remove(url);
        if(windowRef == null) {
            return;
        }
        BaseSearchWebWindow window = windowRef.get();
        if(window == null) {
            return;
        }
        stats.put("window_count",String.valueOf(window.getWindowCount()));
        stats.put("current_window_index",String.valueOf(window.getCurrentIndex()));
        BaseContentContainer baseContentContainer = window.getContentContainer();
        if(baseContentContainer == null) {
            return;
        }
        // Gives 1 only when the container state is 1, the value SGIContentContainer.onNavigate
        // sets when it rebuilds a released container.
        stats.put("is_web_window_restore", Boolean.TRUE.equals(baseContentContainer.getCurrentState() == 1) ? "1" : "0");
    }

    public static ConcurrentHashMap<Integer, Map<String, String>> getStatsRegistry() {
        return statsRegistry;
    }

    public static Map<String, String> getStats(int id) {
        return statsRegistry.get(id);
    }

    public static void registerWindow(Object object, BaseSearchWebWindow window) {
        if(window == null) {
            return;
        }
        if(!(object instanceof Map)) {
            return;
        }
        Map<?,?> map = (Map<?, ?>) object;
        // Only a Map that has a linkId key registers; a repeated linkId replaces the earlier
        // window.
        if(!map.containsKey("linkId")) {
            return;
        }
        windowRegistry.put(map.get("linkId").toString(), new WeakReference<>(window));
    }

    /** The web event 20 (core linkId) of a window: same as registerWindow. */
    public static void handle(Object object, BaseSearchWebWindow window) {
        registerWindow(object, window);
    }

    public static void putStats(int id, Map<String, String> stats) {
        if(stats == null) {
            return;
        }
        // Null maps and ids of zero or below are dropped; a repeated id overwrites the earlier
        // map.
        if(id <= 0) {
            return;
        }
        statsRegistry.put(id,stats);
    }
}
