package app.torvevio.intercept;

import com.alrivik.business.stat.StatAgent;
import com.ucweb.common.util.network.URLUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

import app.model3.DocumentRecord;
import app.prefetch2.PrefetchManager;
import app.stat4.SpmUtils;
import app.stat4.StatEvent;

/**
 * Reports interception events under event id 19999, keyed by page URL, scene and host.
 */
public class InterceptStats {
    private static final StatEvent keyInterceptResult = StatEvent.create("", "request_intercept_in_short_time", SpmUtils.build("0", "0", "0"), "novel_boost");
    private static final StatEvent keyRequestInterceptResult = StatEvent.create("", "request_intercept_result", SpmUtils.build("0", "0", "0"), "novel_boost");
    private static final StatEvent keyNovelInterceptResult = StatEvent.create("", "novel_intercept_result", SpmUtils.build("0", "0", "0"), "novel_boost");
    private static final StatEvent keyScClick = StatEvent.create("", "novel_sc_clk", SpmUtils.build("0", "0", "0"), "novel_boost");

    public static void reportInterceptResult(String targetUrl, String sceneName, boolean intercept, int detailCode, int resultCode,
                                             long durationMs) {
        Map<String, String> map = new HashMap<>();
        map.put("url", targetUrl);
        map.put("scene", sceneName);
        map.put("host", URLUtil.getHost(targetUrl));
        map.put("intercept", intercept ? "1" : "0");
        map.put("detail_c", String.valueOf(detailCode));
        map.put("result_c", String.valueOf(resultCode));
        map.put("cost", String.valueOf(durationMs));
        StatAgent.onEvent(19999, keyNovelInterceptResult, map);
    }

    public static void reportShortTimeIntercept(String targetUrl, String sceneName) {
        Map<String, String> map = new HashMap<>();
        map.put("url", targetUrl);
        map.put("scene", sceneName);
        map.put("host", URLUtil.getHost(targetUrl));
        StatAgent.onEvent(19999, keyInterceptResult, map);
    }

    public static void reportRequestIntercept(String targetUrl, String sceneName) {
        Map<String, String> map = new HashMap<>();
        map.put("url", targetUrl);
        map.put("scene", sceneName);
        map.put("host", URLUtil.getHost(targetUrl));
        StatAgent.onEvent(19999, keyRequestInterceptResult, map);
    }

    /**
     * Reports a click on a novel link together with its prefetch state, and marks the prefetch
     * record as consumed.
     */
    public static void reportScClick(String targetUrl, String sceneName, Object interceptConfig) {
        Map<String, String> map = new HashMap<>();
        DocumentRecord record = PrefetchManager.getInstance().getPrefetchState(targetUrl);
        boolean prefetchHit;
        // A record already marked hidden counts as no prefetch hit, so only the first click after
        // a prefetch reports prefetched=1.
        if (record != null && !record.hidden) {
            prefetchHit = true;
        } else {
            prefetchHit = false;
        }
        map.put("url", targetUrl);
        map.put("scene", sceneName);
        map.put("host", URLUtil.getHost(targetUrl));
        map.put("prefetched", prefetchHit ? "1" : "0");
        if (record != null) {
            map.put("retry", record.readOnly ? "1" : "0");
        }
        if (prefetchHit) {
            // pre_cost appears only for flags 2 or 4, pre_code only for 2, and the error fields
            // only for 4.
            map.put("pre_state", String.valueOf(record.flags));
            if (record.flags == 2 || record.flags == 4) {
                // For example, size 1500 and lastModified 1000 give a pre_cost of 500.
                map.put("pre_cost", String.valueOf(record.size - record.lastModified));
            }
            if (record.flags == 2) {
                map.put("pre_code", String.valueOf(record.width));
            }
            if (record.flags == 4) {
                map.put("pre_errcode", String.valueOf(record.type));
                map.put("pre_errmsg", String.valueOf(record.path));
            }
            map.put("clk_duration", String.valueOf(System.currentTimeMillis() - record.lastModified));
        } else {
            // Reaching here with a non-null record means it was consumed by an earlier click, so
            // this reports 1.
            map.put("pre_consumed", record == null || !record.hidden ? "0" : "1");
        }
        if (interceptConfig instanceof JSONObject) {
            JSONObject jsonObject = (JSONObject) interceptConfig;
            String optString = jsonObject.optString("novelid", "");
            String optString2 = jsonObject.optString("page_type", "");
            String optString3 = jsonObject.optString("hid", "");
            String optString4 = jsonObject.optString("pos", "");
            map.put("novel_id", optString);
            map.put("page_type", optString2);
            map.put("hid", optString3);
            map.put("pos", optString4);
        }
        // Must run after the fields above are read, because it turns later clicks into non-hits.
        if (record != null) {
            record.hidden = true;
        }
        map.toString();
        StatAgent.onEvent(19999, keyScClick, map);
    }
}
