/*
 * Flattens a page's state and its quality-detect info into a string map and sends it as the
 * quality_detect_result event with id 19999. The URLs, hosts, query, page type, security type and
 * jump count are sent on every report. Error fields are added only for page type 3 with error
 * info, ad fields only for page type 5 with an AdInfo, and auto-download fields only when that
 * info exists.
 */
package com.alrivik.feature.webwindow.webview.qualitydetect;

import com.alrivik.business.stat.StatAgent;
import com.ucweb.common.util.network.URLUtil;

import java.util.HashMap;

import pagestate.PageState2;
import app.quality.AdInfo;
import app.quality.QualityDetectInfo;
import app.stat4.SpmUtils;
import app.stat4.StatEvent;

public class QualityDetectStats {

    /**
     * Built once and shared by all reports; only the map differs per call.
     */
    private static final StatEvent statInfo = StatEvent.create("", "quality_detect_result",
            SpmUtils.withPrefixAndTwoParts("0", "0", "0"), "quality_detect");

    public static void report(PageState2 pageState2, QualityDetectInfo qd) {
        if (pageState2 == null || qd == null) {
            return;
        }
        HashMap<String, String> map = new HashMap<>();
        map.put("ourl", pageState2.getOriginalUrl());
        map.put("ohost", URLUtil.getHost(pageState2.getOriginalUrl()));
        map.put("query", pageState2.getQuery());
        map.put("furl", pageState2.getFinalUrl());
        map.put("fhost", URLUtil.getHost(pageState2.getFinalUrl()));
        map.put("pg_type", String.valueOf(qd.getPageType()));
        map.put("sec_type", String.valueOf(qd.getSecurityType()));
        map.put("jump_cnt", String.valueOf(pageState2.getJumpCount()));
        if (qd.getPageType() == 3 && qd.getErrorPageInfo() != null) {
            map.put("pg_err_code", String.valueOf(qd.getErrorPageInfo().getErrorCode()));
            map.put("pg_err_msg", qd.getErrorPageInfo().getErrorMessage());
        }
        if (qd.getPageType() == 5 && qd.getAdInfo() != null) {
            AdInfo adInfo = qd.getAdInfo();
            // The ad counts are sent only for non-ad pages. For example, top 2, middle 0 and
            // bottom 1 gives ad_cnt "3".
            map.put("is_ad", adInfo.isAdPage() ? "1" : "0");
            map.put("ad_tp", String.valueOf(adInfo.getAdPageType()));
            if (!adInfo.isAdPage()) {
                map.put("ad_cnt", String.valueOf(adInfo.getTopAdCount() + adInfo.getMiddleAdCount() + adInfo.getBottomAdCount()));
                map.put("ad_top_cnt", String.valueOf(adInfo.getTopAdCount()));
                map.put("ad_middle_cnt", String.valueOf(adInfo.getMiddleAdCount()));
                map.put("ad_bottom_cnt", String.valueOf(adInfo.getBottomAdCount()));
            }
        }
        if (qd.getAutoDownloadInfo() != null) {
            map.put("auto_dl", "1");
            map.put("f_type", qd.getAutoDownloadInfo().getFileType());
        }
        StatAgent.onEvent(19999, statInfo, map);
    }
}
