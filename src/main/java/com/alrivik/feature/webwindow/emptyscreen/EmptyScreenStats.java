/*
 * Defines stat events for the error page, its popups and native blank screens, and turns call
 * arguments into string maps for StatAgent. statNativeEmptyScreen and statRefreshResult send
 * custom events with code 19999. The two click methods send click events, and statFeedbackDisplay
 * sends an exposure event. Every event here shares one page name and one trailing argument,
 * differing in event name and SPM.
 */
package com.alrivik.feature.webwindow.emptyscreen;

import com.alrivik.business.stat.StatAgent;

import java.util.HashMap;
import java.util.Map;

import app.stat4.SpmUtils;
import app.stat4.StatEvent;

public class EmptyScreenStats {
    /**
     * Public, unlike most events here, so other classes can send it; each StatEvent gets a page
     * name, an event name and an SPM built from a prefix and two parts.
     */
    public static final StatEvent errorPageDisplayStat =
            StatEvent.create(
                    "page_a2s0k_nostd_error",
                    "nostd_error_page_display",
                    SpmUtils.withPrefixAndTwoParts("nostd_error","error","display"),
                    "webview");


    private static final StatEvent popupClickStat =
            StatEvent.create(
                    "page_a2s0k_nostd_error",
                    "nostd_error_popup_click",
                    SpmUtils.withPrefixAndTwoParts("nostd_error","popup","click"),
                    "webview");

    private static final StatEvent refreshResultStat =
            StatEvent.create(
                    "page_a2s0k_nostd_error",
                    "nostd_error_refresh_result",
                    SpmUtils.withPrefixAndTwoParts("nostd_error","refresh","result"),
                    "webview");

    public static final StatEvent nativeEmptyPopupDisplayStat =
            StatEvent.create(
                    "page_a2s0k_nostd_error",
                    "nostd_error_popup_display",
                    SpmUtils.withPrefixAndTwoParts("nostd_error","popup","display"),
                    "webview");

    private static final StatEvent feedbackPopupDisplayStat =
            StatEvent.create(
                    "page_a2s0k_nostd_error",
                    "nostd_feedback_popup_display",
                    SpmUtils.withPrefixAndTwoParts("nostd_error","feedback_popup","display"),
                    "webview");

    private static final StatEvent feedbackPopupClickStat =
            StatEvent.create(
                    "page_a2s0k_nostd_error",
                    "nostd_feedback_popup_click",
                    SpmUtils.withPrefixAndTwoParts("nostd_error","feedback_popup","click"),
                    "webview");

    private static final StatEvent nativeEmptyScreenDisplayStat =
            StatEvent.create(
                    "page_a2s0k_nostd_error",
                    "native_empty_screen_display",
                    SpmUtils.withPrefixAndTwoParts("nostd_error","empty","display"),
                    "webview");



    /**
     * Keys mirror the JSON fields of EmptyScreenController's report in snake case. Custom params
     * are added after the fixed keys, so they can overwrite them. webview_id is written last, so
     * it always holds the passed id.
     */
    public static void statNativeEmptyScreen(String last_network_url, String last_outer_url, String origin_url, String current_url, String empty_pos,
                         Map<String, String> params, int webViewId) {
        HashMap<String, String> statMap = new HashMap<>();
        statMap.put("origin_url", origin_url);
        statMap.put("current_url", current_url);
        statMap.put("empty_pos", empty_pos);
        statMap.put("last_network_url", last_network_url);
        statMap.put("last_out_window_url", last_outer_url);
        if (params != null && params.size() > 0) {
            statMap.putAll(params);
        }
        statMap.put("webview_id", String.valueOf(webViewId));
        StatAgent.statCustom(19999, nativeEmptyScreenDisplayStat, statMap);


    }
    /**
     * Parameter names differ from map keys: dns_status goes to error_am, refresh_source to
     * error_code, refresh_failure_type to fail_reasons. WebEmptyScreenProject passes its type
     * number as refresh_source and a task id as the success reason.
     */
    public static void statRefreshResult(String url,
                         String host,
                         String dns_status,
                         String refresh_source,
                         String refresh_failure_type,
                         String refresh_status,
                         String refresh_seconds,
                         String refresh_success_type) {
        HashMap<String, String> statMap = new HashMap<>();
        statMap.put("error_url", url);
        statMap.put("error_host", host);
        statMap.put("error_am", dns_status);
        statMap.put("error_code", refresh_source);
        statMap.put("fail_reasons", refresh_failure_type);
        statMap.put("refresh_result", refresh_status);
        statMap.put("refresh_time", refresh_seconds);
        statMap.put("success_reasons", refresh_success_type);
        StatAgent.statCustom(19999, refreshResultStat, statMap);
    }


    /**
     * type is stored under error_host, eai under error_am and from under error_code, the same
     * slots statRefreshResult uses for host, DNS status and source.
     */
    public static void statPopupClick(String url, String type,String eai,String from,String click_button){
        HashMap<String, String> statMap = new HashMap<>();
        statMap.put("error_url", url);
        statMap.put("error_host", type);
        statMap.put("error_am", eai);
        statMap.put("error_code", from);
        statMap.put("click_button", click_button);
        StatAgent.statClick(popupClickStat, statMap);
    }


    /**
     * Same four keys as statPopupClick, sent as an exposure event rather than a click.
     */
    public static void statFeedbackDisplay(String url, String type,String eai,String from){
        HashMap<String, String> statMap = new HashMap<>();
        statMap.put("error_url", url);
        statMap.put("error_host", type);
        statMap.put("error_am", eai);
        statMap.put("error_code", from);
        StatAgent.statExpose(feedbackPopupDisplayStat, statMap);
    }

    /**
     * Same map as statPopupClick, reported against the feedback popup event instead.
     */
    public static void statFeedbackClick(String url, String type,String eai,String from,String click_button){
        HashMap<String, String> statMap = new HashMap<>();
        statMap.put("error_url", url);
        statMap.put("error_host", type);
        statMap.put("error_am", eai);
        statMap.put("error_code", from);
        statMap.put("click_button", click_button);
        StatAgent.statClick(feedbackPopupClickStat, statMap);
    }


}
