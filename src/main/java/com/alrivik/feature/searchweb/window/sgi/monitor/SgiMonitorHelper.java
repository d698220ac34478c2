/*
 * Collects per-WebView monitoring data for two report types and uploads each one as a single log.
 * Agg events come through putMonitorData and are merged into a string map; uploadAggStat sends
 * that map on the agg end step, from onEvent, or when a pre-render commits. Sgs events need a
 * first step, buffer their segment payloads, and are summarised by uploadSgsStat either on the end
 * step or five seconds after an onEvent call that finds them unfinished. All state sits in static
 * maps keyed by WebView id, and a new frame id for a WebView discards what was gathered for it
 * before. A pre-render started by startPreRender holds back agg uploads until commitPreRender
 * runs.
 */
package com.alrivik.feature.searchweb.window.sgi.monitor;

import android.text.TextUtils;

import com.alrivik.feature.searchweb.trace.TraceHelper;
import com.alrivik.feature.searchweb.trace.WebViewTraceIds;
import com.alrivik.feature.searchweb.window.suggest.SgiLog;
import com.alrivik.webcore.WpkReporterHelper;
import com.ucweb.common.util.thread.ThreadManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONObject;

import app.sgi.stat.SgiStatReporter;
import app.sgi.stat.SgiTraceInfo;

import search.trace.WebCoreTiming;

import message.EventDispatcher;
import message.MessageIds;

public class SgiMonitorHelper {
    /**
     * Agg data per WebView id: each step name maps to the millisecond time it was seen, mixed in
     * with the posted params as strings; uploadAggStat removes the entry when it reads it.
     */
    private static Map<Integer, Map<String, String>> aggMonitorParams = new HashMap();
    /**
     * WebView ids whose agg data has already been sent; nothing in this class removes an id, so
     * each WebView id gets at most one agg upload in this process.
     */
    private static List<Integer> uploadedWebViewIds = new ArrayList();
    /**
     * Name of the latest agg step per WebView, cleared when that WebView's agg frame id changes.
     */
    private static Map<Integer, String> lastStep = new HashMap();

    /**
     * Params of the sgs first step per WebView, plus an "end" time once the end step arrives;
     * uploadSgsStat removes the entry.
     */
    private static Map<Integer, Map<String, String>> sgsParams = new HashMap();
    /**
     * Raw JSON text of each sgs segment step per WebView, in arrival order; only a new sgs frame
     * id clears it.
     */
    private static Map<Integer, CopyOnWriteArrayList<String>> sgsSegments = new HashMap();

    /**
     * Pre-render state per WebView; any entry here, committed or not, marks the WebView as
     * pre-rendered in both reports.
     */
    private static Map<Integer, WebViewPerfData> perfDataByWebView = new HashMap();

    /**
     * Last frame id seen per WebView for agg and for sgs; a different incoming id starts a fresh
     * collection.
     */
    private static Map<Integer, String> aggFrmIds = new HashMap();
    private static Map<Integer, String> sgsFrmIds = new HashMap();

    public static String getLastStep(int webViewId) {
        return lastStep.get(webViewId);
    }

    public static WebViewPerfData getPerfData(int webViewId) {
        return perfDataByWebView.get(webViewId);
    }

    /**
     * Records one monitor event. Returns true only when the event was accepted and not just
     * buffered: any agg step with valid input, or the sgs first and end steps. An empty type, step
     * or frame id, or null params, gives false and stores nothing.
     */
    public static boolean putMonitorData(final int webViewId, final String type, final String step, final String frmId, final JSONObject params) {
        boolean result = false;
        if (!TextUtils.isEmpty(type) && !TextUtils.isEmpty(step) && !TextUtils.isEmpty(frmId) && params != null) {
            SgiLog.log("monitor put webViewId:" + webViewId + " type:" + type + " step:" + step + " params:" + params, false);
            if ("agg".equals(type)) {
                String existFrmId = aggFrmIds.get(webViewId);
                // A different frame id means a new request on this WebView, so the old agg map and
                // last step are dropped before merging.
                if (existFrmId == null || !frmId.equals(existFrmId)) {
                    aggFrmIds.put(webViewId, frmId);
                    Map<String, String> existAggMonitor = aggMonitorParams.remove(webViewId);
                    lastStep.remove(webViewId);
                }

                Map<String, String> aggInfo = aggMonitorParams.get(webViewId);
                if (aggInfo == null) {
                    aggInfo = new HashMap<>();
                }

                // Each step stores its own arrival time under the step name, so a repeated step
                // overwrites the earlier time.
                aggInfo.put(step, String.valueOf(System.currentTimeMillis()));
                lastStep.put(webViewId, step);

                Iterator<String> it = params.keys();
                if (it != null) {
                    while (it.hasNext()) {
                        String key = it.next();
                        try {
                            // Values are stored as strings, and a later step with the same key
                            // replaces the earlier value.
                            String value = String.valueOf(params.opt(key));
                            aggInfo.put(key, value);
                        } catch (Exception e) {

                        }
                    }
                    aggMonitorParams.put(webViewId, aggInfo);
                }

                // agg_render_end reports one restore code and broadcasts aggRenderEnd on the agg
                // state message.
                if ("agg_render_end".equals(step)) {
                    SgiStatReporter.reportRestoreResult(webViewId, "20001");
                    EventDispatcher.getInstance().sendMessage(MessageIds.MSG_SGI_AGG_STATE, 0, 0, "aggRenderEnd");
                } else if ("agg_req_end".equals(step)) {
                    boolean successFlagFound = false;
                    int succ = 0;
                    try {
                        // w_succ is checked first, and aggagg_req_endstatus only when w_succ is
                        // absent; a value that is not an integer reads as 0.
                        if (params.has("w_succ")) {
                            succ = params.optInt("w_succ", 0);
                            successFlagFound = true;
                        } else if (params.has("aggagg_req_endstatus")) {
                            succ = params.optInt("aggagg_req_endstatus", 0);
                            successFlagFound = true;
                        }
                    } catch (Exception e) {

                    }
                    if (successFlagFound) {
                        // Only a flag equal to 1 counts as success: w_succ 1 reports 20002, while
                        // w_succ 0 or 2 broadcasts aggReqEndFailed and reports 20005.
                        successFlagFound = 1 == succ;
                    } else {
                        //没找到成功失败标记的话，默认是成功，不需要上报失败
                        successFlagFound = true;
                    }

                    if (!successFlagFound) {
                        //agg请求失败，发出通知
                        EventDispatcher.getInstance().sendMessage(MessageIds.MSG_SGI_AGG_STATE, 0, 0, "aggReqEndFailed");
                    }

                    SgiStatReporter.reportRestoreResult(webViewId, successFlagFound ? "20002" : "20005");
                } else if ("agg_send_req".equals(step)) {

                } else if ("end".equals(step)) {
                    // The end step sends the agg data; uploadAggStat holds it back if a pre-render
                    // on this WebView has not committed yet.
                    uploadAggStat("agg", "end", webViewId,
                            WebViewTraceIds.findFrmIdByWebViewId(webViewId));
                }

                result = true;
            } else if ("sgs".equals(type)) {
                boolean isStepValid = false;
                // Any other sgs step is ignored and returns false.
                if ("first".equals(step) || "segment".equals(step) || "end".equals(step)) {
                    isStepValid = true;
                }
                if (isStepValid) {
                    String existFrmId = sgsFrmIds.get(webViewId);
                    // A new sgs frame id drops both the first-step params and the buffered
                    // segments of the previous request.
                    if (existFrmId == null || !frmId.equals(existFrmId)) {
                        sgsFrmIds.put(webViewId, frmId);
                        Map<String, String> existSgsMonitor = sgsParams.remove(webViewId);
                        List<String> existSegments = sgsSegments.remove(webViewId);
                    }

                    Map<String, String> sgsInfo = sgsParams.get(webViewId);
                    if (sgsInfo == null) {
                        if ("first".equals(step)) {
                            sgsInfo = new HashMap<>();
                        } else {
                            //不是启动请求/首包，这个请求是不应该上来的，直接返回
                            return result;
                        }
                    }

                    if ("first".equals(step)) {
                        //启动请求包
                        Iterator<String> it = params.keys();
                        // With no keys the first step is never stored, so later segment and end
                        // steps for this frame id are dropped.
                        if (it == null) {
                            return result;
                        }
                        while (it.hasNext()) {
                            String key = it.next();
                            try {
                                String value = String.valueOf(params.opt(key));
                                sgsInfo.put(key, value);
                            } catch (Exception e) {

                            }
                        }
                        sgsParams.put(webViewId, sgsInfo);
                    } else if ("segment".equals(step)) {
                        //中间包，需要记下来到最后一起上报
                        CopyOnWriteArrayList<String> segments = sgsSegments.get(webViewId);
                        if (segments == null) {
                            segments = new CopyOnWriteArrayList<>();
                        }
                        // Each segment is kept as its full JSON text, and uploadSgsStat later
                        // reads its tm and ts fields.
                        segments.add(params.toString());
                        sgsSegments.put(webViewId, segments);
                        // A buffered segment returns false even though it was stored.
                        return result;
                    } else if ("end".equals(step)) {
                        // The end time makes wk_p_intact 1 in the upload that follows at once with
                        // stopByUser true.
                        sgsInfo.put("end", String.valueOf(System.currentTimeMillis()));
                        sgsParams.put(webViewId, sgsInfo);
                        uploadSgsStat(webViewId, true);
                    }

                    result = true;
                }
            }
        }
        return result;
    }

    /**
     * Sends the agg map collected for webViewId once, with timing, session and pre-render fields
     * added, to the jssdkidx log. The frmId argument is written as w_frmid, while w_sessid comes
     * from the stored agg frame id.
     */
    public static void uploadAggStat(final String eventCat, final String eventAction, int webViewId, String frmId) {
        SgiLog.log("monitor getWebViewId:" + webViewId, false);
        // While a pre-render exists but has not committed, nothing is removed, so the data stays
        // for the upload that commitPreRender triggers; only the agg end action sets the block
        // flag that makes that later upload happen.
        if (perfDataByWebView.containsKey(webViewId) && getPerfData(webViewId) != null) {
            if (!getPerfData(webViewId).isCommitted()) {
                //如果预渲染的web view还没有commit收集的性能数据，锁定数据上传，直到commit后，因为那时才能拿全部数据
                if ("agg".equals(eventCat) && "end".equals(eventAction)) {
                    //agg end时先锁定上传，预渲染commit后再补传
                    getPerfData(webViewId).setUploadBlocked(true);
                }
                SgiLog.log("monitor getWebViewId:" + webViewId + " must block stat upload because not commit.", false);
                return;
            }
        }
        // Removing first makes each collected map single-use; if the WebView was already uploaded,
        // the map is still discarded.
        Map<String, String> monitorParams = aggMonitorParams.remove(webViewId);
        if (monitorParams == null) {
            return;
        }
        if (uploadedWebViewIds.contains(webViewId)) {
            SgiLog.log("monitor getWebViewId:" + webViewId + " data was uploaded.", false);
            return;
        }
        uploadedWebViewIds.add(webViewId);

        SgiLog.log("monitor agg statCore webViewId:" + webViewId + " ev_ct:"
                        + eventCat + " ev_ac:" + eventAction + " monitorSize:" + monitorParams.size() + " getMonitor by removed:" + (aggMonitorParams.get(webViewId) == null ? "true" : "false"),
                false);
        final String frmId__ = aggFrmIds.get(webViewId);
        SgiTraceInfo traceInfo = WebCoreTiming.getTiming(webViewId);

        boolean isPreRender = perfDataByWebView.containsKey(webViewId);
        // All WebCoreTiming lookups use the trace begin time, or the current time when there is no
        // trace info.
        long beginTime = traceInfo == null ? System.currentTimeMillis() : traceInfo.getBeginTime();
        long curStamp = beginTime;
        long webCoreTs = WebCoreTiming.getWebCoreStart(curStamp);
        long readyTs = WebCoreTiming.getRenderReady(curStamp);
        long linTs = WebCoreTiming.getLinTime(webViewId, curStamp);
        long isTs = WebCoreTiming.getRenderTime(webViewId, curStamp);
        long ifTs = WebCoreTiming.getCoreTime(webViewId, curStamp);
        String curPageId = traceInfo == null || TextUtils.isEmpty(traceInfo.getWebUrl()) ? "" : traceInfo.getWebUrl();
        monitorParams.put("w_frmid", frmId);
        monitorParams.put("w_bid", TraceHelper.getTraceName());
        monitorParams.put("w_sessid", frmId__);
        monitorParams.put("w_tm", String.valueOf(System.currentTimeMillis()));

        monitorParams.put("category", "2000");
        monitorParams.put("op_win", String.valueOf(beginTime));
        monitorParams.put("wv_is_ts", String.valueOf(isTs));
        monitorParams.put("wv_if_ts", String.valueOf(ifTs));
        monitorParams.put("wv_ie", curPageId);
        monitorParams.put("lin_ts", String.valueOf(linTs));
        monitorParams.put("rp_ts", String.valueOf(readyTs));
        monitorParams.put("webcore_ts", String.valueOf(webCoreTs));

        // is_pr is 1 whenever perf data exists, and the pre-render fields are then filled from it.
        monitorParams.put("is_pr", isPreRender ? "1" : "0");
        monitorParams.put("upload_scene", eventAction);
        if (isPreRender) {
            WebViewPerfData perfData = getPerfData(webViewId);
            monitorParams.put("pr_start_ts", String.valueOf(perfData.prStartTs));
            monitorParams.put("pr_commit_ts", String.valueOf(perfData.prCommitTs));
            monitorParams.put("pr_hid", TextUtils.isEmpty(perfData.getPrHid()) ? "" : perfData.getPrHid());
        }

        // op_st falls back to "online" when no sgi url is known.
        String webcoreUrl = traceInfo == null || TextUtils.isEmpty(traceInfo.getSgiUrl()) ? "online" : traceInfo.getSgiUrl();
        monitorParams.put("op_st", webcoreUrl);
        monitorParams.put("w_wv_traceid", WebViewTraceIds.getTraceIdByWebViewId(webViewId));

        WpkReporterHelper.sendLog("jssdkidx", monitorParams);
    }

    /**
     * Handles an outside stat event whose _frmid is known to WebViewTraceIds: it tries the agg
     * upload for the matching WebView, and if sgs data has begun without an end step, it schedules
     * an sgs upload 5000 ms later with stopByUser false.
     */
    public static void onEvent(String ev_ct, String ev_ac, HashMap<String, String> map) {
        if (map == null || !map.containsKey("_frmid")) {
            return;
        }

        final String frmId = map.get("_frmid");
        if (!WebViewTraceIds.hasFrmId(frmId)) {
            return;
        }

        int webViewId = WebViewTraceIds.getWebViewIdByFrmId(frmId);
        uploadAggStat(ev_ct, ev_ac, webViewId, frmId);

        //处理延迟上传sgs
        boolean shouldPostpone = false;
        Map<String, String> sgsMonitor = sgsParams.get(webViewId);
        if (sgsMonitor != null && !sgsMonitor.containsKey("end")) {
            shouldPostpone = true;
        }

        if (shouldPostpone) {
            // If the end step arrives within those 5 s, its upload removes the sgs params, and the
            // delayed call then finds nothing to send.
            ThreadManager.postDelayed(0, new Runnable() {
                @Override
                public void run() {
                    uploadSgsStat(webViewId, false);
                }
            }, 5000l);
        }
    }

    /**
     * Summarises the sgs request of webViewId and sends it to the sgsperf log. The sgs params are
     * removed, so each request is sent at most once, either by the end step or by the delayed call
     * from onEvent.
     */
    public static void uploadSgsStat(int webViewId, final boolean stopByUser) {
        // w_frmid comes from the current trace frame id, and w_sessid from the stored agg frame
        // id.
        final String frmId__ = WebViewTraceIds.findFrmIdByWebViewId(webViewId);

        final String frmId = aggFrmIds.get(webViewId);
        final Map<String, String> monitorParams = sgsParams.remove(webViewId);
        if (monitorParams == null) {
            return;
        }
        long linTs = 0;
        long isTs = 0;
        long ifTs = 0;
        long duringTimeAvg = 0;
        long duringTimeMax = 0;
        // wl_tto is the base for the first and last segment times, and the current time is used
        // when it is absent or not a whole number.
        String wl_tto = monitorParams.get("wl_tto");
        long startTime = System.currentTimeMillis();
        if (!TextUtils.isEmpty(wl_tto)) {
            try {
                startTime = Long.valueOf(wl_tto);
            } catch (NumberFormatException e) {
            }
        }
        // Segments are created only when one is added, so size is at least 1 whenever the list
        // exists. Example: wl_tto 1000 with segments {ts 1200, tm 50} and {ts 1500, tm 30} gives
        // avg 40, max 50, wl_ttfp 200 and wl_ttlp 500.
        CopyOnWriteArrayList<String> segments = sgsSegments.get(webViewId);
        if (segments != null) {
            CopyOnWriteArrayList<String> segmentsCopy = new CopyOnWriteArrayList(segments);
            long endTime = System.currentTimeMillis();
            int size = segmentsCopy.size();
            long duringTimeSum = 0;
            long beginTime = System.currentTimeMillis();
            endTime = System.currentTimeMillis();
            for (int i = 0; i < size; i++) {
                String current = segmentsCopy.get(i);
                // A segment that fails to parse adds nothing to the sum but still counts in size,
                // and if it is the first or last one, the current time stays as its ts.
                try {
                    JSONObject jsonObject = new JSONObject(current);
                    long during = jsonObject.optLong("tm", 0l);
                    if (i == 0) {
                        beginTime = jsonObject.optLong("ts", System.currentTimeMillis());
                    }
                    if (i == size - 1) {
                        endTime = jsonObject.optLong("ts", System.currentTimeMillis());
                    }
                    duringTimeSum += during;
                    duringTimeMax = during > duringTimeMax ? during : duringTimeMax;
                } catch (Exception e) {
                }
            }
            duringTimeAvg = duringTimeSum / size;
            linTs = endTime - startTime;
            isTs = beginTime - startTime;
        }

        boolean isPreRender = perfDataByWebView.containsKey(webViewId);
        monitorParams.put("w_frmid", frmId__);
        monitorParams.put("w_bid", "quark-ai-search");
        monitorParams.put("w_sessid", frmId);
        monitorParams.put("w_tm", String.valueOf(System.currentTimeMillis()));

        monitorParams.put("wl_ttfp", String.valueOf(isTs));
        monitorParams.put("wl_ttlp", String.valueOf(linTs));
        monitorParams.put("wl_dtpr_avg", String.valueOf(duringTimeAvg));
        monitorParams.put("wl_dtpr_max", String.valueOf(duringTimeMax));

        // The count and the list text read the live segment list, which stays in sgsSegments after
        // upload until a new sgs frame id arrives.
        monitorParams.put("wl_rpoc", String.valueOf(segments == null ? 0 : segments.size()));
        monitorParams.put("wk_pdt", segments == null ? "[]" : segments.toString());
        monitorParams.put("wk_p_intact", monitorParams.containsKey("end") ? "1" : "0");
        // wk_ot is 0 for an upload caused by the end step and 1 for one from the delayed onEvent
        // call.
        monitorParams.put("wk_ot", stopByUser ? "0" : "1");

        monitorParams.put("wk_is_pr", !isPreRender ? "0" : "1");
        if (isPreRender) {
            WebViewPerfData perfData = getPerfData(webViewId);
            monitorParams.put("wk_pr_start_ts", String.valueOf(perfData.prStartTs));
            monitorParams.put("wk_pr_commit_ts", String.valueOf(perfData.prCommitTs));
            monitorParams.put("wk_pr_hid", TextUtils.isEmpty(perfData.getPrHid()) ? "" : perfData.getPrHid());
        }
        monitorParams.put("w_wv_traceid", WebViewTraceIds.getTraceIdByWebViewId(webViewId));

        SgiLog.log("monitor sgs statCore frmId:" + frmId__ + " params:" + monitorParams, false);
        WpkReporterHelper.sendLog("sgsperf", monitorParams);
    }

    /**
     * Marks the pre-render of webViewId as committed and records its timing under the url
     * pre_render, creating perf data if startPreRender was never called. If an agg end upload was
     * blocked in the meantime, it is sent now with upload scene pr_commit.
     */
    public static WebViewPerfData commitPreRender(int webViewId) {
        WebCoreTiming.recordTime(webViewId, System.currentTimeMillis());
        WebCoreTiming.recordUrl(webViewId, "pre_render");
        WebViewPerfData perfData = perfDataByWebView.get(webViewId);
        if (perfData == null) {
            perfData = new WebViewPerfData();
        }
        perfData.prCommitTs = System.currentTimeMillis();
        perfData.setCommitted(true);
        perfDataByWebView.put(webViewId, perfData);

        if (perfData.isUploadBlocked()) {
            uploadAggStat("agg", "pr_commit", webViewId,
                    WebViewTraceIds.findFrmIdByWebViewId(webViewId));
        }
        return perfData;
    }

    /**
     * Replaces any perf data for webViewId with a fresh uncommitted record holding the start time
     * and sgiFrmId. It returns the record it replaced, or null, not the new one. Agg uploads for
     * this WebView are then held until commitPreRender.
     */
    public static WebViewPerfData startPreRender(int webViewId, String sgiFrmId) {
        WebViewPerfData perfData = new WebViewPerfData();
        perfData.prStartTs = System.currentTimeMillis();
        perfData.setPrHid(sgiFrmId);
        return perfDataByWebView.put(webViewId, perfData);
    }


}
