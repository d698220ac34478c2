/*
 * Builds analytics events for video web detection and saving. Each report method turns a
 * ProbeInfo2 into a shared parameter map through buildStatParams, adds its own keys, and sends the
 * map to StatAgent with event id 19999 under one of six StatEvents. The save-end report looks its
 * probe up from ZenleViaManager by id instead of receiving it.
 */
package com.alrivik.feature.clouddrive.videoprobe;

import androidx.annotation.NonNull;

import com.MelvaLor.Apollo.ApolloSDK;
import com.alrivik.business.stat.StatAgent;
import com.alrivik.feature.clouddrive.reporter.ZenleViaDefines.ProbeInfo2;
import com.alrivik.feature.clouddrive.reporter.ZenleViaManager;
import com.ucweb.common.util.network.URLUtil;

import app.stat4.SpmUtils;
import app.stat4.StatEvent;
import app.util5.StringUtils2;
import cms.CmsUtil;

import java.util.HashMap;
import java.util.Map;

public class VideoProbeStats {
    /**
     * All six events share the same page, SPM and tag values and differ only in their event name.
     */
    public static StatEvent detectStat = StatEvent.create("Page_quark_video", "web_detect", SpmUtils.build("12674040", "0", "0"), "video_web_detect");
    public static StatEvent detectEndStat = StatEvent.create("Page_quark_video", "web_detect_end", SpmUtils.build("12674040", "0", "0"), "video_web_detect");
    public static StatEvent detectReportStat = StatEvent.create("Page_quark_video", "web_detect_report", SpmUtils.build("12674040", "0", "0"), "video_web_detect");
    public static StatEvent reportEndStat = StatEvent.create("Page_quark_video", "web_detect_report_end", SpmUtils.build("12674040", "0", "0"), "video_web_detect");
    public static StatEvent saveBeginStat = StatEvent.create("Page_quark_video", "web_save_begin", SpmUtils.build("12674040", "0", "0"), "video_web_detect");
    public static StatEvent saveEndStat = StatEvent.create("Page_quark_video", "web_save_end", SpmUtils.build("12674040", "0", "0"), "video_web_detect");

    @NonNull
    private static HashMap<String, String> buildStatParams(ProbeInfo2 probeInfo2) {
        HashMap<String, String> map = new HashMap<>();
        String apolloInfo = probeInfo2.getApolloInfo();
        String downloadHash = probeInfo2.getDownloadHash();
        map.put("video_url", apolloInfo);
        map.put("page_url", downloadHash);
        map.put("referer_url", probeInfo2.getMimeType());
        map.put("v_host", URLUtil.getHost(apolloInfo));
        map.put("p_host", URLUtil.getHost(downloadHash));
        map.put("network_type", probeInfo2.getSourceUrl());
        if (StringUtils2.isNotBlank(probeInfo2.getProbeSource())) {
            map.put("entry", probeInfo2.getProbeSource());
        }
        // subRequestsOk stays true unless a sub-request fails, and also feeds detect_result below.
        boolean subRequestsOk = true;
        // Result details are added only for a finished probe whose isApolloSource is false;
        // otherwise detect_result depends only on the probe's own isSniffed.
        if (!probeInfo2.isApolloSource() && probeInfo2.isFinished()) {
            map.put("is_m3u8", probeInfo2.isProbed() ? "1" : "0");
            map.put("has_sub_m3u8", probeInfo2.isNetworkProbed() ? "1" : "0");
            map.put("http_code", probeInfo2.getTags());
            map.put("unet_code", probeInfo2.getHashes());
            String allHeaderField = probeInfo2.getDetectHash();
            // all_header_field is sent only when it has text and the manager's isAllHeaderEnabled
            // allows it.
            if (StringUtils2.isNotBlank(allHeaderField) && VideoProbeManager.getInstance().isAllHeaderEnabled()) {
                map.put("all_header_field", allHeaderField);
            }
            map.put("detect_retry_count", String.valueOf(probeInfo2.getCount()));
            // With no children, sub_request_success is left out and subRequestsOk stays true.
            if (probeInfo2.getChildren() != null && !probeInfo2.getChildren().isEmpty()) {
                // The loop stops at the first child whose isSniffed is false, so for child A
                // sniffed and child B not, sub_request_success is "0".
                for (ProbeInfo2 child : probeInfo2.getChildren().values()) {
                    if (!child.isSniffed()) {
                        subRequestsOk = false;
                        break;
                    }
                }
                map.put("sub_request_success", subRequestsOk ? "1" : "0");
            }
        }
        // detect_result is "2" while not finished, "0" when finished but the probe or a checked
        // child is not sniffed, and "1" otherwise; a finished, sniffed probe with one unsniffed
        // child gives "0".
        String detectResult = "2";
        if (probeInfo2.isFinished()) {
            if (!probeInfo2.isSniffed() || !subRequestsOk) {
                detectResult = "0";
            } else {
                detectResult = "1";
            }
        }
        map.put("detect_result", detectResult);
        map.put("apollo_version", ApolloSDK.getVersion());
        // detect_core is the CMS value for cloud_drive_offline_detect_core, with "native" passed
        // as the fallback, while detect_real_core comes from the probe itself.
        map.put("detect_core", CmsUtil.getString("cloud_drive_offline_detect_core", "native"));
        map.put("detect_real_core", probeInfo2.getDetectSource());
        return map;
    }

    /**
     * The extra map overrides the base keys, while cost and probe_from are written after it and so
     * win over the same keys in the extra map; map must not be null.
     */
    public static void reportDetectEndWithExtra(ProbeInfo2 probeInfo2, String probeFrom, Map<String, String> map) {
        if (probeInfo2 == null) {
            return;
        }
        HashMap<String, String> buildStatParams = buildStatParams(probeInfo2);
        buildStatParams.putAll(map);
        buildStatParams.put("cost", String.valueOf(probeInfo2.getCostTime()));
        buildStatParams.put("probe_from", probeFrom);
        StatAgent.onEvent(19999, detectEndStat, buildStatParams);
    }

    /**
     * Sends the same event as the extra variant, with probe_from taken from the probe's
     * getNetworkStat.
     */
    public static void reportDetectEnd(ProbeInfo2 probeInfo2) {
        if (probeInfo2 == null) {
            return;
        }
        HashMap<String, String> buildStatParams = buildStatParams(probeInfo2);
        buildStatParams.put("probe_from", probeInfo2.getNetworkStat());
        buildStatParams.put("cost", String.valueOf(probeInfo2.getCostTime()));
        StatAgent.onEvent(19999, detectEndStat, buildStatParams);
    }

    /**
     * Sends the start-of-detection event; probeInfo2 must not be null here.
     */
    public static void reportDetect(ProbeInfo2 probeInfo2) {
        HashMap<String, String> buildStatParams = buildStatParams(probeInfo2);
        buildStatParams.put("probe_from", probeInfo2.getNetworkStat());
        StatAgent.onEvent(19999, detectStat, buildStatParams);
    }

    /**
     * src carries the caller's reportSource on top of the base parameters.
     */
    public static void reportDetectReport(ProbeInfo2 probeInfo2, String reportSource) {
        if (probeInfo2 == null) {
            return;
        }
        HashMap<String, String> buildStatParams = buildStatParams(probeInfo2);
        buildStatParams.put("src", reportSource);
        StatAgent.onEvent(19999, detectReportStat, buildStatParams);
    }

    /**
     * report_result is "1" on success; on failure it is "0" and the fail code and message are
     * added. report_cost_time comes from getElapsedSinceEnd in both cases, and apollo_detect_info
     * is added only when not blank.
     */
    public static void reportReportResult(ProbeInfo2 probeInfo2, String reportSource, String apolloDetectInfo, boolean reportSucceeded, int failCode, String failMessage) {
        if (probeInfo2 == null) {
            return;
        }
        HashMap<String, String> buildStatParams = buildStatParams(probeInfo2);
        buildStatParams.put("src", reportSource);
        if (StringUtils2.isNotBlank(apolloDetectInfo)) {
            buildStatParams.put("apollo_detect_info", apolloDetectInfo);
        }
        if (reportSucceeded) {
            buildStatParams.put("report_result", "1");
        } else {
            buildStatParams.put("report_result", "0");
            buildStatParams.put("report_fail_code", String.valueOf(failCode));
            buildStatParams.put("report_fail_msg", failMessage);
        }
        buildStatParams.put("report_cost_time", String.valueOf(probeInfo2.getElapsedSinceEnd()));
        StatAgent.onEvent(19999, reportEndStat, buildStatParams);
    }

    /**
     * A null probe still sends the event, with an empty parameter map.
     */
    public static void reportSaveBegin(ProbeInfo2 probeInfo2) {
        HashMap<String, String> hashMap = new HashMap<>();
        if (probeInfo2 != null) {
            hashMap.putAll(buildStatParams(probeInfo2));
        }
        StatAgent.onEvent(19999, saveBeginStat, hashMap);
    }

    /**
     * Writes the probe fields into the caller's map, replacing any same keys, and sends that map,
     * so the map must be mutable and non-null; the probe is looked up from ZenleViaManager by
     * dfsId.
     */
    public static void reportSaveEnd(String dfsId, Map<String, String> map) {
        map.putAll(buildStatParams(ZenleViaManager.getInstance().getProbeState(dfsId)));
        StatAgent.onEvent(19999, saveEndStat, map);
    }
}
