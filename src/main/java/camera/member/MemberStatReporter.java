/*
 * Builds string argument maps for member events and sends them through StatAgent2.reportEvent,
 * using the same event id for each. HTTP retries are reported directly. A pay invoke stores its
 * start time and source under the pay uuid, and a later pay success with the same uuid reads them
 * back to add the source and the elapsed time.
 */
package camera.member;

import android.util.Pair;

import com.alrivik.business.stat.StatAgent2;

import app.util5.StringUtils2;

import java.util.HashMap;
import java.util.Map;

public class MemberStatReporter {
    public static final int INIT_STATUS = 0;

    /** Read into the member request stats; stays at INIT_STATUS. */
    public static int statType = INIT_STATUS;

    /**
     * Maps a pay uuid to its invoke time in milliseconds and its request source. Only
     * reportPayInvoke fills it and only reportPaySuccess reads it, so entries are never removed
     * here.
     */
    private static Map<String, Pair<Long, String>> payStartTimes = new HashMap<>();

    public static void reportHttpRetry(Map<String, String> extraParam, long reqTime, String result, int reqCount) {
        Map<String, String> argsMap = new HashMap<>();
        // The extra params go in first, so a key named req_time, result or req_count among them is
        // replaced by the values below.
        if (extraParam != null && !extraParam.isEmpty()) {
            argsMap.putAll(extraParam);
        }
        argsMap.put("req_time", String.valueOf(reqTime));
        argsMap.put("result", result);
        argsMap.put("req_count", String.valueOf(reqCount));
        StatAgent2.reportEvent(null,
                19999,
                "camera_member_http_retry",
                null,
                argsMap);
    }

    /** Same as reportHttpRetry: the HTTP member request reports every try under this name. */
    public static void report(Map<String, String> extraParam, long reqTime, String result, int reqCount) {
        reportHttpRetry(extraParam, reqTime, result, reqCount);
    }

    /** Opening a purchase panel records its pay uuid against the page that opened it. */
    public static void recordUuid(String payUuid, String requestFrom) {
        reportPayInvoke(payUuid, requestFrom);
    }

    /**
     * The entrance is stored and reported as the request_from source.
     */
    public static void recordEntrance(String payUuid, String entrance) {
        reportPayInvoke(payUuid, entrance);
    }

    public static void reportPayInvoke(String payUuid, String requestFrom) {
        Map<String, String> argsMap = new HashMap<>();
        argsMap.put("request_from", requestFrom);
        argsMap.put("pay_uuid", payUuid);
        argsMap.put("ev_ct", "visual");
        // A second invoke with the same uuid replaces the earlier start time and source.
        payStartTimes.put(payUuid, new Pair<>(System.currentTimeMillis(), requestFrom));
        StatAgent2.reportEvent(null,
                19999,
                "camera_member_invoke_pay",
                null,
                argsMap);
    }

    public static void reportPaySuccess(String payUuid) {
        Map<String, String> argsMap = new HashMap<>();
        // A blank uuid sends only ev_ct, with no uuid, source or cost.
        if (!StringUtils2.isBlank(payUuid)) {
            argsMap.put("pay_uuid", payUuid);
            // Example: the invoke stored 1000 and the success runs at 4500, so pay_cost_tm is
            // "3500". With no stored pair, only pay_uuid is added.
            Pair<Long, String> pair = payStartTimes.get(payUuid);
            if (pair != null) {
                argsMap.put("request_from", pair.second);
                // Value is the milliseconds elapsed since the System.currentTimeMillis() stored at
                // invoke.
                argsMap.put("pay_cost_tm", String.valueOf(System.currentTimeMillis() - pair.first));
            }
        }

        argsMap.put("ev_ct", "visual");
        StatAgent2.reportEvent(null,
                19999,
                "camera_member_pay_suc",
                null,
                argsMap);
    }
}
