package com.alrivik.feature.webwindow.stat;

import com.alrivik.business.stat.StatAgent;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

/**
 * Stats of web page errors and their recovery: the error page and its buttons, automatic and
 * manual reloads and their outcome. Web views are told apart by their hash code; the last network
 * check result and the current recovery step go along with every reload report.
 */
public class WebStatReporter {
    private static final String PAGE = "webpage";

    /** Names of the last network check's findings. */
    public static String netCheckResult = "";

    private static int stage = 0;
    private static final Set<Integer> errorReportedViews = new HashSet<>();
    private static final Set<Integer> reloadingViews = new HashSet<>();

    /** The recovery step reached: 1 error page reload, 2 network check. */
    public static void setStage(int step) {
        stage = step;
    }

    public static void reportStep(int step) {
        setStage(step);
        HashMap<String, String> params = new HashMap<>();
        params.put("step", String.valueOf(step));
        track("error_recover_step", params);
    }

    /** True if the error detail of this view was already reported; marks it reported otherwise. */
    public static synchronized boolean isErrorReported(int viewHash) {
        return !errorReportedViews.add(viewHash);
    }

    public static synchronized void markReloading(int viewHash, boolean reloading) {
        if (reloading) {
            reloadingViews.add(viewHash);
        } else {
            reloadingViews.remove(viewHash);
        }
    }

    /** A web view went away; its records are dropped, noting whether a reload was still running. */
    public static void reportWebViewClosed(int viewHash, boolean byUser) {
        boolean wasReloading;
        synchronized (WebStatReporter.class) {
            errorReportedViews.remove(viewHash);
            wasReloading = reloadingViews.remove(viewHash);
        }
        if (wasReloading) {
            HashMap<String, String> params = new HashMap<>();
            params.put("by_user", byUser ? "1" : "0");
            params.put("stage", String.valueOf(stage));
            track("reload_abort", params);
        }
    }

    public static void onRefresh(int source) {
        HashMap<String, String> params = new HashMap<>();
        params.put("source", String.valueOf(source));
        track("page_refresh", params);
    }

    /** Outcome of a reload started at startTime; taskId names the recovery task, if any. */
    public static void report(boolean success, String url, String taskId, long startTime, String reason) {
        HashMap<String, String> params = new HashMap<>();
        params.put("url", url == null ? "" : url);
        params.put("success", success ? "1" : "0");
        params.put("task_id", taskId == null ? "" : taskId);
        params.put("cost", String.valueOf(System.currentTimeMillis() - startTime));
        params.put("reason", reason == null ? "" : reason);
        params.put("stage", String.valueOf(stage));
        params.put("net_check", netCheckResult == null ? "" : netCheckResult);
        track("reload_event", params);
    }

    public static void statReloadEvent(boolean success, String url, String taskId, long startTime, String reason) {
        report(success, url, taskId, startTime, reason);
    }

    public static void statReloadResult(String url, String result, int code, String reason) {
        HashMap<String, String> params = new HashMap<>();
        params.put("url", url == null ? "" : url);
        params.put("result", result == null ? "" : result);
        params.put("code", String.valueOf(code));
        params.put("reason", reason == null ? "" : reason);
        params.put("net_check", netCheckResult == null ? "" : netCheckResult);
        track("reload_result", params);
    }

    public static void statErrorDetailShown() {
        track("error_detail_show", new HashMap<>());
    }

    /** type 1: the diagnosis error page was built. */
    public static void reportErrorPageEvent(int type) {
        HashMap<String, String> params = new HashMap<>();
        params.put("type", String.valueOf(type));
        track("error_page_event", params);
    }

    public static void reportErrorPageShow(String url, int errorCode) {
        HashMap<String, String> params = urlParams(url);
        params.put("error_code", String.valueOf(errorCode));
        track("error_page_show", params);
    }

    public static void reportErrorPageDetail(String url, String retryCount, int errorCode, String description) {
        HashMap<String, String> params = urlParams(url);
        params.put("retry", retryCount == null ? "" : retryCount);
        params.put("error_code", String.valueOf(errorCode));
        params.put("desc", description == null ? "" : description);
        track("error_page_detail", params);
    }

    public static void reportErrorPageReload(String url) {
        track("error_page_reload", urlParams(url));
    }

    public static void reportErrorPageSearch(String url) {
        track("error_page_search", urlParams(url));
    }

    public static void reportNoNetworkShow(String url) {
        track("no_network_show", urlParams(url));
    }

    public static void reportRetryAutoRefresh(String url) {
        track("retry_auto_refresh", urlParams(url));
    }

    private static HashMap<String, String> urlParams(String url) {
        HashMap<String, String> params = new HashMap<>();
        params.put("url", url == null ? "" : url);
        return params;
    }

    private static void track(String action, HashMap<String, String> params) {
        StatAgent.trackEvent(PAGE, action, params);
    }
}
