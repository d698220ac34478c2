/*
 * Times a Flutter page's rendering from the moment this listener is created and reports the
 * timings as statistics. markRenderStart stamps the first render time and markRenderEnd the
 * second, and each reports its own delta through a task handed to ThreadManager.r. flushReport
 * then sends one combined detail report of both timings. The deepLink field holds the JSON wrapper
 * built by FlutterUtil.buildDeepLinkParams, and getDeepLink extracts the link itself from it.
 */
package com.alrivik.feature.flutter;

import com.bririlin.flutter.NewFlutterImp;
import com.alrivik.business.stat.StatAgent;
import com.alrivik.startup.trace.ActivePromotionTrace;
import com.ucweb.common.util.thread.ThreadManager;

import app.adrequest.AdRequestParams;
import app.adrequest.DeeplinkRegistrar;
import flutterlog.FlutterLogHelper;
import stats.StatRecorder;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class FlutterRenderListener implements NewFlutterImp.RenderListener {
    /**
     * Wall-clock time at construction; every reported delta is measured from it.
     */
    private final long createMillis;
    private long renderEndMillis;
    private long secondRenderMillis;

    private String deepLink;
    private String statJson;
    private StatRecorder statRecorder;

    /**
     * Set by flushReport so the detail report is sent at most once per listener.
     */
    private boolean reported = false;

    public static void reportFlutterTime(final FlutterRenderListener renderListener,
                                         final long renderEndDelta) {
        String deepLink = renderListener.getDeepLink();
        Map<String, String> map = new HashMap<>();
        map.put("ev_ct", "flutter_ct");
        map.put("time", String.valueOf(renderEndDelta));
        map.put("deeplink", deepLink);
        StatAgent.t(null, 19999, "flutter_t2", null, null, null, map);
    }

    static void reportRenderDetail(FlutterRenderListener renderListener) {
        long startMillis = renderListener.createMillis;
        if (renderListener.deepLink == null) {
            return;
        }
        try {
            String url = renderListener.getDeepLink();
            if (url == null) {
                return;
            }
            AdRequestParams params = ((DeeplinkRegistrar) DeeplinkRegistrar.getInstance()).parseRequest(url);
            if (params == null) {
                return;
            }

            JSONObject bizInfo;
            // Prefers the page statistics passed to markRenderEnd, minus their timeStat entry;
            // without them it builds a minimal descriptor from the parsed placement and template
            // ids.
            if (renderListener.statJson != null) {
                bizInfo = new JSONObject(renderListener.statJson);
                if (bizInfo.has("timeStat")) {
                    bizInfo.remove("timeStat");
                }
            } else {
                String page = params.getPlacementId() + "_" + params.getTemplateId();
                bizInfo = new JSONObject();
                bizInfo.put("page", page);
                bizInfo.put("bizVer", "0.0.0.0");
                bizInfo.put("frameworkVer", "v1.7.8+hotfix.3");
            }

            Map<String, String> timeStat = new HashMap<>();
            timeStat.put("c4", "1");
            long wt1 = renderListener.renderEndMillis - startMillis;
            timeStat.put("w_t1", String.valueOf(wt1));
            // If markRenderEnd never ran, secondRenderMillis is 0, wt2 is negative and w_t2 is
            // omitted. Otherwise wt2 is raised to at least w_t1: with create 1000, first render
            // 1300 and second 1250, both w_t1 and w_t2 are 300.
            long wt2 = renderListener.secondRenderMillis - startMillis;
            if (wt2 > 0) {
                wt2 = Math.max(wt1, wt2);
                timeStat.put("w_t2", String.valueOf(wt2));
                timeStat.put("w_ins", String.valueOf(wt2));
            }
            FlutterLogHelper.report("t1t3detail", bizInfo, timeStat);
        } catch (Exception ignored) {
        }
    }

    private String getDeepLink() {
        String deepLink;
        try {
            // Yields null when the field is null, is not JSON, or lacks deep_link.
            deepLink = new JSONObject(this.deepLink).getString("deep_link");
        } catch (Exception e) {
            deepLink = null;
        }
        return deepLink;
    }

    FlutterRenderListener() {
        createMillis = System.currentTimeMillis();
        statRecorder = new StatRecorder();
    }

    public void setDeepLink(String deepLink) {
        this.deepLink = deepLink;
    }

    public void markRenderStart() {
        // Stores the first render time in renderEndMillis, which reportRenderDetail later uses for
        // w_t1; the log and trace calls run in a task handed to ThreadManager.r.
        renderEndMillis = System.currentTimeMillis();
        long delta = renderEndMillis - createMillis;
        ThreadManager.r(0, () -> {
            String deepLink = getDeepLink();
            FlutterLogHelper.reportRenderTime(delta, deepLink);
            ActivePromotionTrace.traceFlutterT1(deepLink, createMillis, renderEndMillis, null);
        });
    }

    public void markRenderEnd(String statText) {
        secondRenderMillis = System.currentTimeMillis();
        statJson = statText;
        long delta = secondRenderMillis - createMillis;
        // The link and statistics text are recorded at once, while the flutter_t2 report runs in a
        // task handed to ThreadManager.r.
        statRecorder.record(getDeepLink(), statJson);
        ThreadManager.r(0, () -> reportFlutterTime(this, delta));
    }

    public void flushReport() {
        if (reported) {
            return;
        }
        reported = true;
        ThreadManager.r(0, new Runnable() {
            @Override
            public void run() {
                reportRenderDetail(FlutterRenderListener.this);
            }
        });
    }
}
