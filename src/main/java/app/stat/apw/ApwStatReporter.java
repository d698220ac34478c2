/*
 * Builds a parameter map for an event and commits it through WebCoreStat unless sampling rules
 * from WebCoreStat.getConfigs() deny it. Rates are percentages read from keys such as
 * "apw_load_sampling_rate" or "apw_load_sampling_rate@" plus the bid. Every exception is
 * swallowed.
 */
package app.stat.apw;

import com.alrivik.business.stat.StatUidHelper;
import com.alrivik.config.ReleaseConfig;
import com.alrivik.webcore.WebCoreStat;

import java.util.HashMap;
import java.util.Map;

public class ApwStatReporter {
    static {
        ReleaseConfig.isDevRelease();
    }

    /**
     * @return True if this log is denied to send based on sampling strategy.
     */
    public static boolean isSampled(String eventName, Object bid) {
        double globalRate = 0;
        double bidRate = 0;

        Map<String, Object> configData = WebCoreStat.getConfigs();
        Object globalRateObj = configData.get(String.format("apw_%s_sampling_rate", eventName));
        try {
            if (globalRateObj != null) {
                globalRate = Double.valueOf(globalRateObj.toString());
            }
            // A bid-specific rate takes precedence, and the global rate applies only when no bid
            // rate is set (bidRate is 0).
            Object bidRateObj = configData.get(String.format("apw_%s_sampling_rate@%s", eventName, bid));
            if (bidRateObj != null) {
                bidRate = Double.valueOf(bidRateObj.toString());
            }

            double random = Math.random();
            random *= 100;
            // random lies in [0,100). With bidRate 30, a draw of 12 is sent (false), while a draw
            // of 70 is denied.
            if (bidRate != 0 && random < bidRate) {
                return false;
            }
            if (globalRate != 0 && (bidRate == 0) && random < globalRate) {
                return false;
            }
        } catch (Exception e) {
            // An unparsable rate means the log is sent.
            return false;
        }
        // With no rate configured, nothing is denied. With a rate configured, denial happens only
        // when the draw missed.
        return globalRate != 0 || bidRate != 0;
    }

    private static HashMap<String, String> buildLogParams(HashMap<String, String> originParams) {
        HashMap<String, String> finalLogParams = new HashMap<>();
        String sdkVersion = "unknown";
        String releaseCoreVer = "unknown";
        if (originParams != null) {
            finalLogParams.put("w_bid", originParams.get("w_bid"));
            finalLogParams.put("w_url", originParams.get("page"));
            sdkVersion = originParams.get("sdk_version");
            releaseCoreVer = originParams.get("w_rel");
            if (!originParams.isEmpty()) {
                // putAll runs after the copied keys, and the fixed puts below override any
                // same-named caller keys such as w_rel or uid.
                finalLogParams.putAll(originParams);
            }
        } else {
            // With no input params, w_ocp is set and w_bid stays absent.
            finalLogParams.put("w_ocp", "1");
        }
        finalLogParams.put("log_src", "apw");
        finalLogParams.put("w_ctrid", "apwquark");
        finalLogParams.put("w_tm", String.valueOf(System.currentTimeMillis()));
        finalLogParams.put("uid", StatUidHelper.getUtdid(false));
        finalLogParams.put("crver", sdkVersion);
        finalLogParams.put("w_rel", releaseCoreVer);
        finalLogParams.put("c1", "release");

        return finalLogParams;
    }

    /**
     * Sends the log unless the sampling strategy denies it.
     */
    public static void reportStat(String eventName, HashMap<String, String> originParams) {
        try {
            HashMap<String, String> finalLogParams = buildLogParams(originParams);

            // When originParams was null, bid is null and the bid key ends in "@null".
            if (isSampled(eventName, finalLogParams.get("w_bid"))) {
                return;
            }
            WebCoreStat.commit(eventName, finalLogParams);
        } catch (Exception e) {
            // do nothing
        }
    }
}
