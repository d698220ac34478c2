package cameraresult;

import android.os.SystemClock;

import com.alrivik.business.stat.StatAgent;
import com.alrivik.feature.study.main.standard.CameraResultParams;
import com.alrivik.feature.study.main.standard.ImageItem2;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import app.stat4.SpmUtils;
import app.stat4.StatEvent;
import renneto.RenneToKeys;

/**
 * Stats of a config-driven result page. Each page registers its params while open; every event
 * carries the tab, the entry and the page id, and leaving the page reports how long it was shown.
 */
public final class ResultStat {
    private static final Map<String, Long> SHOW_TIMES = new ConcurrentHashMap<>();

    private ResultStat() {
    }

    public static void register(CameraResultParams<?> params) {
        SHOW_TIMES.put(params.getId(), SystemClock.uptimeMillis());
        StatAgent.onExposure(event("result_page", "show"), buildParams(params));
    }

    public static void unregister(CameraResultParams<?> params) {
        Long start = SHOW_TIMES.remove(params.getId());
        HashMap<String, String> map = buildParams(params);
        if (start != null) {
            map.put("stay_time", String.valueOf(SystemClock.uptimeMillis() - start));
        }
        StatAgent.onEvent(event("result_page", "leave"), map);
    }

    public static void reportExitClick(CameraResultParams<?> params) {
        StatAgent.onClick(event("exit", "click"), buildParams(params));
    }

    public static void reportCrop(CameraResultParams<?> params) {
        StatAgent.onClick(event("adjust", "click"), buildParams(params));
    }

    public static void reportRefresh(CameraResultParams<?> params) {
        StatAgent.onClick(event("compare", "click"), buildParams(params));
    }

    public static void reportExport(CameraResultParams<?> params, ImageItem2 item) {
        HashMap<String, String> map = buildParams(params);
        if (item != null) {
            map.put("cache_id", item.resultCacheId);
        }
        StatAgent.onClick(event("export", "click"), map);
    }

    public static void reportEntry(CameraResultParams<?> params) {
        StatAgent.onClick(event("erase", "click"), buildParams(params));
    }

    private static StatEvent event(String name, String action) {
        return StatEvent.create("page_visual_result", name + "_" + action,
                SpmUtils.build("visual", "result", name, action), "visual");
    }

    private static HashMap<String, String> buildParams(CameraResultParams<?> params) {
        HashMap<String, String> map = new HashMap<>();
        map.put("tab", params.getSubTabId() != null ? params.getSubTabId().getUniqueTabId() : "");
        map.put("entry", params.getConfigString(RenneToKeys.ENTRY_KEY, "default"));
        map.put("page_id", params.getId());
        return map;
    }
}
