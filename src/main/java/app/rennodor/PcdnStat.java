/*
 * Builds string-keyed parameter maps for PCDN statistics and sends each one as a StatAgent event
 * with id 19999 under page Page_pcdn. Every map starts from the same base entry and then adds
 * per-event values converted to strings. Booleans become "1" or "0". Only the two result reports
 * also write their parameters to ULog.
 */
package app.rennodor;

import com.uc.sdk.ulog.ULog;
import com.alrivik.business.stat.StatAgent;

import java.util.HashMap;
import java.util.Map;

import app.stat4.StatEvent;

public class PcdnStat {

    /**
     * Returns a fresh HashMap on each call, so no event shares parameter entries with another.
     */
    private static Map<String ,String > createBaseParams() {
        Map<String, String> params = new HashMap<>();
        params.put("ev_ct", "quark_pcdn");
        return params;
    }

    /**
     * Numbers are turned into strings by concatenation; for example, code -1 becomes "-1" and a
     * 250 ms cost becomes "250". Null string arguments are stored as null values.
     */
    public static void reportGetPcdnUrlResult(String bizType, String module,String originalUrl, boolean result, int code, long timeConsumed, boolean restart) {
        Map<String, String> params = createBaseParams();
        params.put("url", originalUrl);
        params.put("status", result ? "1" : "0");
        params.put("code", "" + code);
        params.put("time_cost", "" + timeConsumed);
        params.put("biz_type", bizType);
        params.put("module_name", module);
        params.put("from_pending", restart ? "1" : "0");
        ULog.i("PcdnStat", "stat get pcdn url result -> params=" + params.toString());
        StatAgent.onEvent(19999, StatEvent.create("Page_pcdn", "get_pcdn_url", "spm_pcdn"), params);
    }

    /**
     * Carries no URL, business type or module, only the outcome, the retry count and the duration.
     */
    public static void reportPcdnStartResult(boolean success, int retryCount,long timeConsumed) {
        Map<String, String> params = createBaseParams();
        params.put("status", success ? "1" : "0");
        params.put("retry", "" + retryCount);
        params.put("time_cost", "" + timeConsumed);
        ULog.i("PcdnStat", "stat pcdn start result -> params=" + params.toString());
        StatAgent.onEvent(19999, StatEvent.create("Page_pcdn", "pcdn_start_result", "spm_pcdn"), params);
    }

    /**
     * Stores the restart flag under the key pending, whereas the other reports use from_pending.
     */
    public static void reportPreStartGetPcdnUrl(String bizType, String module,String originalUrl, boolean restart) {
        Map<String, String> params = createBaseParams();
        params.put("url", originalUrl);
        params.put("biz_type", bizType);
        params.put("module_name", module);
        params.put("pending", restart ? "1" : "0");
        StatAgent.onEvent(19999, StatEvent.create("Page_pcdn", "pre_start_get_pcdn_url", "spm_pcdn"), params);
    }


    public static void reportStartGetPcdnUrl(String bizType, String module,String originalUrl, boolean restart) {
        Map<String, String> params = createBaseParams();
        params.put("url", originalUrl);
        params.put("biz_type", bizType);
        params.put("module_name", module);
        params.put("from_pending", restart ? "1" : "0");
        StatAgent.onEvent(19999, StatEvent.create("Page_pcdn", "start_get_pcdn_url", "spm_pcdn"), params);
    }
}
