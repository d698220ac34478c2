/*
 * Holds timestamps for one tap-to-H5 page load and reports them as a benchmark stat. Other code
 * records the native timestamps in these static fields, and reportBenchmark adds the H5 timings
 * from a JSON object. It then sends both step-to-step and touch-relative durations, and finally
 * clears all state for the next measurement.
 */
package faas.benchmark;

import com.alrivik.business.stat.StatAgent;
import com.alrivik.config.RuntimeSettings;

import java.util.HashMap;

import org.json.JSONObject;

import app.stat4.SpmUtils;
import app.stat4.StatEvent;

public class TouchBenchmark {

    /**
     * A value greater than zero means a measurement is pending. StudyFaasManager also reads this
     * field to relate FaaS start time to the touch.
     */
    public static long touchTime;
    public static long touchHandleTime;
    public static long webviewCreateTime;
    public static boolean coreReady;
    public static long webviewInitTime;
    public static long webviewLoadUrlTime;

    /**
     * Reports only when a touch was recorded, the JSON is non-null, and all four script timings
     * are positive. Missing keys read as 0 and block the report.
     */
    public static void reportBenchmark(JSONObject h5jsonObject, String url) {
        if (touchTime > 0 && h5jsonObject != null) {
            try {
                String hasCache = h5jsonObject.optString("useCache", "");
                long navigationStart = h5jsonObject.optLong("navigationStart", 0);
                long headerJs = h5jsonObject.optLong("headerJsTime", 0);
                long cacheJs = h5jsonObject.optLong("cacheJsTime", 0);
                long learningMain = h5jsonObject.optLong("learningMainTime", 0);
                long learningFlow = h5jsonObject.optLong("learningFlowTime", 0);

                if (headerJs > 0 && cacheJs > 0 && learningMain > 0 && learningFlow > 0) {
                    HashMap<String, String> stat = new HashMap<>();
                    // Each plain key is the gap from the previous stage. For example, touch at
                    // 1000, handle at 1050 and webview created at 1200 give touch_handle 50 and
                    // webview_create 150.
                    stat.put("touch_time", String.valueOf(touchTime - RuntimeSettings.sFirstDrawTimeMillis));
                    stat.put("touch_handle", String.valueOf(touchHandleTime - touchTime));
                    stat.put("webview_create", String.valueOf(webviewCreateTime - touchHandleTime));
                    stat.put("webview_init", String.valueOf(webviewInitTime - webviewCreateTime));
                    stat.put("webview_loadurl", String.valueOf(webviewLoadUrlTime - webviewInitTime));
                    // navigationStart is not required to be positive. When it is absent it reads
                    // as 0, so this value comes out negative.
                    stat.put("h5_navigationstart", String.valueOf(navigationStart - webviewLoadUrlTime));
                    stat.put("h5_headerjs", String.valueOf(headerJs - navigationStart));
                    stat.put("h5_cachejs", String.valueOf(cacheJs - headerJs));
                    stat.put("h5_learningmain", String.valueOf(learningMain - cacheJs));
                    stat.put("h5_learningflow", String.valueOf(learningFlow - learningMain));

                    // Each _absolute key measures from the touch instead, so in the example above
                    // webview_create_absolute is 200.
                    stat.put("touch_handle_absolute", String.valueOf(touchHandleTime - touchTime));
                    stat.put("webview_create_absolute", String.valueOf(webviewCreateTime - touchTime));
                    stat.put("webview_init_absolute", String.valueOf(webviewInitTime - touchTime));
                    stat.put("webview_loadurl_absolute", String.valueOf(webviewLoadUrlTime - touchTime));
                    stat.put("h5_navigationstart_absolute", String.valueOf(navigationStart - touchTime));
                    stat.put("h5_headerjs_absolute", String.valueOf(headerJs - touchTime));
                    stat.put("h5_cachejs_absolute", String.valueOf(cacheJs - touchTime));
                    stat.put("h5_learningmain_absolute", String.valueOf(learningMain - touchTime));
                    stat.put("h5_learningflow_absolute", String.valueOf(learningFlow - touchTime));

                    stat.put("coreReady", String.valueOf(coreReady));
                    stat.put("has_cache", hasCache);
                    stat.put("hot_start", String.valueOf(RuntimeSettings.sHasExitWithoutKillProcess));
                    stat.put("url", url);
                    StatAgent.statCustom(19999, StatEvent.create("", "touch2h5_benchmark", SpmUtils.withPrefixAndTwoParts("0", "0", "0"), "faasworker"), stat);
                }
            } catch (Exception ignore) {
            }
        }
        // The reset runs on every call, including calls with no report, so each touch is measured
        // at most once.
        touchTime = 0;
        touchHandleTime = 0;
        webviewCreateTime = 0;
        coreReady = false;
        webviewInitTime = 0;
        webviewLoadUrlTime = 0;
    }
}
