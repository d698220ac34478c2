/*
 * Collects page-load timing milestones per URL into TimingRecords held in one static map. A
 * milestone is recorded only when the URL is non-empty, contains at least one whitelist entry, and
 * SdkState is enabled. Expected flow: recordStartTime sets a URL's baseline, the other record
 * methods store milliseconds elapsed since it, and removeTimer hands the record back and drops it.
 * With an empty filters list, shouldSkip is true for every URL and nothing is recorded.
 */
package app.jssdk;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

public class PerfTracker {

    /**
     * Keyed by the exact URL string, so URLs that differ only in a query part get separate
     * records.
     */
    private static ConcurrentHashMap<String, TimingRecord> timers = new ConcurrentHashMap<>();
    // 白名单列表
    public static List<String> filters = new ArrayList<>();

    /**
     * True for a null or empty URL, and for any URL that no filter matches.
     */
    public static boolean shouldSkip(String url) {
        return TextUtils.isEmpty(url) || !matchesFilter(url);
    }

    public static void recordFirstPaint(String url) {
        if (shouldSkip(url))
            return;
        if (!SdkState.isEnabled())
            return;
        getOrCreateTimer(url).recordFirstPaint();
    }

    /**
     * Returns the existing record when one is present, so every milestone call for a URL writes
     * into the same TimingRecord.
     */
    private static TimingRecord getOrCreateTimer(String url) {
        TimingRecord timer = timers.get(url);
        if (timer == null) {
            timer = new TimingRecord();
            timers.put(url, timer);
        }
        return timer;
    }

    /**
     * Plain substring match: a filter "/detail" matches a URL containing "/detail?id=3". The first
     * hit returns true.
     */
    public static boolean matchesFilter(String url) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        if (!TextUtils.isEmpty(url) && filters != null && !filters.isEmpty()) {
            for (String filter : filters) {
                if (url.contains(filter)) {
                    return true;
                }
            }
        }
        return false;
    }

    public static void recordRenderTime(String url) {
        if (shouldSkip(url))
            return;
        if (!SdkState.isEnabled())
            return;
        getOrCreateTimer(url).recordRenderTime();
    }


    public static void recordScriptTime(String url) {
        if (shouldSkip(url))
            return;
        if (!SdkState.isEnabled())
            return;
        getOrCreateTimer(url).recordScriptTime();
    }

    public static void recordDomTime(String url) {
        if (shouldSkip(url))
            return;
        if (!SdkState.isEnabled())
            return;
        getOrCreateTimer(url).recordDomTime();
    }

    public static void recordInteractiveTime(String url) {
        if (shouldSkip(url))
            return;
        if (!SdkState.isEnabled())
            return;
        getOrCreateTimer(url).recordInteractiveTime();
    }

    public static void recordFirstScreenTime(String url) {
        if (shouldSkip(url))
            return;
        if (!SdkState.isEnabled())
            return;
        getOrCreateTimer(url).recordFirstScreenTime();
    }

    /**
     * Should come before the other milestones for a URL. Otherwise their values are measured from
     * a start time of 0.
     */
    public static void recordStartTime(String url) {
        if (shouldSkip(url))
            return;
        if (!SdkState.isEnabled())
            return;
        getOrCreateTimer(url).setStartTime(System.currentTimeMillis());
    }

    public static void measureElapsed(String url) {
        if (shouldSkip(url))
            return;
        if (!SdkState.isEnabled())
            return;
        getOrCreateTimer(url).measureElapsed();
    }

    public static void recordLoadedTime(String url) {
        if (shouldSkip(url))
            return;
        if (!SdkState.isEnabled())
            return;
        getOrCreateTimer(url).recordLoadedTime();
    }

    public static void recordCompleteTime(String url) {
        if (shouldSkip(url))
            return;
        if (!SdkState.isEnabled())
            return;
        getOrCreateTimer(url).recordCompleteTime();
    }

    /**
     * Checks only the enabled flag, not the filters. It returns null when the SDK is disabled, and
     * the record then stays in the map. It also returns null when no record exists.
     */
    public static TimingRecord removeTimer(String url) {
        if(!SdkState.isEnabled())
            return null;
        return timers.remove(url);
    }
}
