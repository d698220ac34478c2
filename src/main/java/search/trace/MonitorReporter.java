/*
 * Gathers monitoring data for each WebView step and sends it when an end step arrives. reportStep
 * keeps static maps keyed by webViewId, type and lang. Each call stamps the step name with the
 * current time and copies the params into that key's map. A call with step "end" removes the map,
 * adds timings from WebCoreTiming and trace ids from WebViewTraceIds, and sends it through
 * WpkReporterHelper as "jssdkidx". Other steps must come before "end" for the same key. Each key
 * is sent at most once, since sent keys are remembered in uploadedKeys.
 */
package search.trace;

import android.text.TextUtils;

import app.sgi.stat.SgiTraceInfo;
import com.alrivik.feature.searchweb.trace.TraceHelper;
import com.alrivik.feature.searchweb.trace.WebViewTraceIds;
import com.alrivik.feature.searchweb.window.suggest.SgiLog;
import com.alrivik.webcore.WpkReporterHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * Description : 监控封装类
 */
public class MonitorReporter {
    /**
     * Open aggregates map a key of the form webViewId_type_lang to step timestamps and copied
     * param values, all stored as strings.
     */
    private static Map<String, Map<String,String>> monitorMap = new HashMap<>();
    private static Map<String, String> stepMap = new HashMap<>();
    /**
     * Keys already sent. A later end for the same key still removes its aggregate but sends
     * nothing.
     */
    private static List<String> uploadedKeys = new ArrayList<>();

    /**
     * @param webViewId WebView
     * @param type      类型
     * @param step      步骤
     * @param lang      键的组成部分
     * @param params    监控参数
     */
    public static boolean reportStep(int webViewId, String type, String step, String lang, JSONObject params) {
        // Calls lacking type, step, lang or params are rejected with false, and nothing is
        // recorded.
        if (TextUtils.isEmpty(type) || TextUtils.isEmpty(step) || TextUtils.isEmpty(lang) || params == null) {
            return false;
        }
        SgiLog.log("monitor put webViewId:" + webViewId + " type:" + type + " step:" + step
                + " params:" + params, false);

        // Example: webViewId 12, type "t" and lang "zh" give the key "12_t_zh".
        String key = webViewId + "_" + type + "_" + lang;
        Map<String, String> monitorValues = monitorMap.get(key);

        // An end step with no earlier step for this key has nothing to send, so it returns false.
        if (REPORT_STEP_END.equals(step) && monitorValues == null) {
            return false;
        }

        if (monitorValues == null) {
            monitorValues = new HashMap<>();
        }

        // The step name maps to the call time in milliseconds. A repeated step overwrites its
        // earlier time, and a params key with the same name can overwrite it too.
        monitorValues.put(step, String.valueOf(System.currentTimeMillis()));
        stepMap.put(key, step);

        Iterator keys = params.keys();
        if (keys != null) {
            while (keys.hasNext()) {
                String k = (String) keys.next();
                try {
                    // Any JSON value, including nested objects or null, is stored as its
                    // String.valueOf text.
                    String v = String.valueOf(params.opt(k));
                    monitorValues.put(k, v);
                } catch (Exception e) {
                }
            }
            monitorMap.put(key, monitorValues);
        }
        if (REPORT_STEP_END.equals(step) ){
            String frmId = WebViewTraceIds.findFrmIdByWebViewId(webViewId);
            SgiLog.log("monitor getWebViewId:" + webViewId, false);
            String uniqueKey = webViewId + "_" + type + "_" + lang;
            // Removing before the sent check clears the open aggregate even when the key has
            // already been sent.
            final Map<String, String> uploadMap = monitorMap.remove(uniqueKey);
            if (uploadMap != null) {
                if (uploadedKeys.contains(uniqueKey)){
                    SgiLog.log("monitor getWebViewId:" + webViewId + " data was uploaded.", false);
                    return true;
                } else {
                    uploadedKeys.add(uniqueKey);
                }
                SgiLog.log("monitor agg statCore webViewId:" + webViewId + " type:" + type + " ev_ac:end " +
                        "monitorSize:" + uploadMap.size() + " getMonitor by removed:" + (monitorMap.get(uniqueKey) == null ? "true" : "false"), false);
                SgiTraceInfo timing = WebCoreTiming.getTiming(webViewId);
                // Without a recorded timing, the current time becomes the begin time. That value
                // is also the floor for every derived timestamp below, because pickTime never
                // returns less than it.
                long beginTime = (timing == null) ? System.currentTimeMillis() : timing.getBeginTime();

                long webcore_ts = WebCoreTiming.getWebCoreStart(beginTime);
                long rp_ts = WebCoreTiming.getRenderReady(beginTime);
                long lin_ts = WebCoreTiming.getLinTime(webViewId, beginTime);
                long wv_is_ts = WebCoreTiming.getRenderTime(webViewId, beginTime);
                long wv_if_ts = WebCoreTiming.getCoreTime(webViewId, beginTime);
                String wv_ie = (timing == null || TextUtils.isEmpty(timing.getWebUrl())) ? "" : timing.getWebUrl();
                //内聚jssdk上报
                uploadMap.put("w_frmid", frmId);
                uploadMap.put("w_bid", TraceHelper.getTraceName());
                uploadMap.put("w_tm", String.valueOf(System.currentTimeMillis()));
                uploadMap.put("op_win", String.valueOf(beginTime));
                uploadMap.put("wv_is_ts", String.valueOf(wv_is_ts));
                uploadMap.put("wv_if_ts", String.valueOf(wv_if_ts));
                uploadMap.put("wv_ie", wv_ie);
                uploadMap.put("lin_ts", String.valueOf(lin_ts));
                uploadMap.put("rp_ts", String.valueOf(rp_ts));
                uploadMap.put("webcore_ts", String.valueOf(webcore_ts));
                uploadMap.put("upload_scene", REPORT_STEP_END);
                // Falls back to the "online" tag when no SGI URL was recorded for this WebView.
                String op_st = (timing == null || TextUtils.isEmpty(timing.getSgiUrl())) ? REPORT_ONLINE_CMS_TAG : timing.getSgiUrl();
                uploadMap.put("op_st", op_st);
                String traceId = WebViewTraceIds.getTraceIdByWebViewId(webViewId);
                uploadMap.put("w_wv_traceid", traceId);
                SgiLog.log(uploadMap.toString(), false);
                WpkReporterHelper.sendLog("jssdkidx", uploadMap);
            }
        }
        return true;
    }

    private static final String REPORT_STEP_END = "end";
    private static final String REPORT_ONLINE_CMS_TAG = "online";
}
