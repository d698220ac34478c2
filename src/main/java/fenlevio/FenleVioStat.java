/*
 * Sends timing statistics for a home-page doodle feature through StatAgent, all under event id
 * 19999. A CMS report measures the time since the first draw and, if that is at most ten seconds,
 * records the current time in lastShowTime; later reports measure elapsed time from that mark.
 * Most reports also attach common parameters taken from the current doodle data and the timeout
 * state. The state is static, so a CMS report must run before the others for their times to be
 * meaningful.
 */
package fenlevio;

import android.os.SystemClock;

import com.alrivik.business.promotion.doodle.model.FenleVioData;
import com.alrivik.business.promotion.doodle.model.FenleVioModel;
import com.alrivik.business.promotion.doodle.fenlevio.FenleVioTimeoutHandler;
import com.alrivik.business.stat.StatAgent;
import com.alrivik.config.RuntimeSettings;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class FenleVioStat {

    public static final int NONE = 0;

    /**
     * Generated once when the class loads, so every report in the process carries the same sid.
     */
    private static final String sessionId = UUID.randomUUID().toString();

    /**
     * Elapsed-realtime mark of the last accepted CMS report; 0 means there is no valid mark.
     */
    private static long lastShowTime = 0;


    /**
     * The data fields are added only when doodle data exists; has_timeout is always present.
     */
    public static Map<String, String> buildCommonParams() {
        Map<String, String> properties = new HashMap<>();
        FenleVioData cmsData = FenleVioModel.getInstance().getData();
        if (cmsData != null) {
            properties.put("sid", sessionId);
            properties.put("dataid", cmsData.getDataId());
            properties.put("mid", cmsData.getMid());
            properties.put("doodle_url", cmsData.getUrl());
            properties.put("series", cmsData.series);
        }
        boolean timeout = FenleVioTimeoutHandler.isTimedOut();
        properties.put("has_timeout", String.valueOf(timeout));
        return properties;
    }

    public static void reportNativeCmsStat(boolean show) {
        Map<String, String> properties = new HashMap<>();
        // If the first draw time was never set (<= 0), cost is forced to 0, which then passes the
        // ten-second check.
        long cost = SystemClock.elapsedRealtime() - RuntimeSettings.sFirstDrawTime;
        if (RuntimeSettings.sFirstDrawTime <= 0) {
            cost = 0;
        }
        properties.put("time", String.valueOf(cost));
        properties.put("anim", String.valueOf(show));
        StatAgent.onEvent(19999, FenleVioStatKeys.statNativeCms, properties);
        // E.g. a cost of 12000 ms clears the mark, so reportNativeS0Stat and reportTimeoutStat
        // then return early.
        if (cost <= 10 * 1000) {
            lastShowTime = SystemClock.elapsedRealtime();
        } else {
            lastShowTime = 0;
        }
    }

    public static void reportNativeS0Stat(boolean click) {
        // Skips the report when no valid mark was recorded.
        if (lastShowTime <= 0) {
            return;
        }
        Map<String, String> properties = new HashMap<>();
        long cost = SystemClock.elapsedRealtime() - lastShowTime;
        properties.put("time", String.valueOf(cost));
        StatAgent.onEvent(19999, FenleVioStatKeys.statNativeS0, properties);
    }

    public static void reportTimeoutStat() {
        if (lastShowTime <= 0) {
            return;
        }
        Map<String, String> properties = buildCommonParams();
        String timeStr = String.valueOf(SystemClock.elapsedRealtime() - lastShowTime);
        properties.put("time", timeStr);
        StatAgent.onEvent(19999, FenleVioStatKeys.statTimeout, properties);
    }


    public static void reportCmsStat() {
        Map<String, String> properties = buildCommonParams();
        long cost = SystemClock.elapsedRealtime() - RuntimeSettings.sFirstDrawTime;
        if (RuntimeSettings.sFirstDrawTime <= 0) {
            cost = 0;
        }
        String timeStr = String.valueOf(cost);
        properties.put("time", timeStr);
        StatAgent.onEvent(19999, FenleVioStatKeys.statCms, properties);
        if (cost <= 10 * 1000) {
            lastShowTime = SystemClock.elapsedRealtime();
        } else {
            lastShowTime = 0;
        }
    }

    /**
     * Unlike the timeout report, this one is sent even without a mark; cmstime_ok shows whether
     * the time is relative to a real mark, since with lastShowTime at 0 the time is the full
     * elapsed realtime.
     */
    public static void reportWebviewStat() {
        Map<String, String> properties = buildCommonParams();
        String timeStr = String.valueOf(SystemClock.elapsedRealtime() - lastShowTime);
        properties.put("time", timeStr);
        properties.put("cmstime_ok", String.valueOf(lastShowTime > 0));
        StatAgent.onEvent(19999, FenleVioStatKeys.statWebview, properties);
    }


    public static void reportS0Stat() {
        Map<String, String> properties = buildCommonParams();
        String timeStr = String.valueOf(SystemClock.elapsedRealtime() - lastShowTime);
        properties.put("time", timeStr);
        properties.put("cmstime_ok", String.valueOf(lastShowTime > 0));
        StatAgent.onEvent(19999, FenleVioStatKeys.statS0, properties);
    }

    public static void reportS1Stat() {
        Map<String, String> properties = buildCommonParams();
        String timeStr = String.valueOf(SystemClock.elapsedRealtime() - lastShowTime);
        properties.put("time", timeStr);
        properties.put("cmstime_ok", String.valueOf(lastShowTime > 0));
        StatAgent.onEvent(19999, FenleVioStatKeys.statS1, properties);
    }

    public static void reportS2Stat() {
        Map<String, String> properties = buildCommonParams();
        String timeStr = String.valueOf(SystemClock.elapsedRealtime() - lastShowTime);
        properties.put("time", timeStr);
        properties.put("cmstime_ok", String.valueOf(lastShowTime > 0));
        StatAgent.onEvent(19999, FenleVioStatKeys.statS2, properties);
    }
}
