package com.alrivik.feature.integration.calveren.utils;

import android.os.SystemClock;

import com.alrivik.business.stat.StatAgent;
import com.alrivik.feature.integration.calveren.cms.CalveRenCommonCmsData;

import java.util.HashMap;
import java.util.Map;

/**
 * Stats of the home page integrate card: the times of each step from the data's arrival to the card on
 * screen (reported together once the card shows) and the result of each step.
 */
public class CalveRenStatHelper {

    public enum ShowResultType {
        RESULT_TASK_CARD_SHOW("show"),
        RESULT_TASK_CARD_NOT_ALLOW("not_allow"),
        RESULT_TASK_CARD_UBOX_ERROR("ubox_error"),
        RESULT_GET_UBOX_STYLE_ERROR("style_error"),
        RESULT_SETTING_CLOSE("setting_close"),
        EXIST_HIGHER_PRIORITY("higher_priority");

        private final String desc;

        ShowResultType(String desc) {
            this.desc = desc;
        }

        public String getDesc() {
            return desc;
        }
    }

    private static final Map<String, Long> sTimes = new HashMap<>();

    private static boolean sUseCms;

    private static boolean sFromBuWang;

    private static synchronized void mark(String step) {
        sTimes.put(step, SystemClock.elapsedRealtime());
    }

    public static void setUseCms(boolean useCms) {
        sUseCms = useCms;
    }

    public static void markBuwangTime() {
        mark("buwang");
    }

    public static void markExtractStartTime() {
        mark("extract_start");
    }

    public static void markExtractEndTime() {
        mark("extract_end");
    }

    public static void markParseStartTime() {
        mark("parse_start");
    }

    public static void markParseEndTime() {
        mark("parse_end");
    }

    public static void markGetStyleStartTime() {
        mark("style_start");
    }

    public static void markGetStyleEndTime() {
        mark("style_end");
    }

    public static void markCreateUboxStartTime() {
        mark("ubox_start");
    }

    public static void markCreateUboxEndTime() {
        mark("ubox_end");
    }

    public static void markChangeThreadStartTime() {
        mark("thread_start");
    }

    public static void markChangeThreadEndTime() {
        mark("thread_end");
    }

    public static void markShowTime(boolean fromBuWang) {
        sFromBuWang = fromBuWang;
        mark("show");
    }

    /** Reports how long each step took, then starts the next card's timeline afresh. */
    public static void markShowFinished() {
        Map<String, String> params = new HashMap<>();
        synchronized (CalveRenStatHelper.class) {
            putCost(params, "extract", "extract_start", "extract_end");
            putCost(params, "parse", "parse_start", "parse_end");
            putCost(params, "style", "style_start", "style_end");
            putCost(params, "ubox", "ubox_start", "ubox_end");
            putCost(params, "thread", "thread_start", "thread_end");
            putCost(params, "buwang_to_show", "buwang", "show");
            sTimes.clear();
        }
        params.put("from_buwang", sFromBuWang ? "1" : "0");
        params.put("use_cms", sUseCms ? "1" : "0");
        StatAgent.onCustomEvent("integrate_card_cost", params);
    }

    private static void putCost(Map<String, String> params, String name, String from, String to) {
        Long start = sTimes.get(from);
        Long end = sTimes.get(to);
        if (start != null && end != null) {
            params.put(name, String.valueOf(end - start));
        }
    }

    public static void reportParseResult(boolean fromBuWang, String result) {
        Map<String, String> params = new HashMap<>();
        params.put("from_buwang", fromBuWang ? "1" : "0");
        params.put("result", result);
        StatAgent.onCustomEvent("integrate_card_parse", params);
    }

    public static void reportShowResult(boolean fromBuWang, ShowResultType type, CalveRenCommonCmsData cmsData) {
        Map<String, String> params = new HashMap<>();
        params.put("from_buwang", fromBuWang ? "1" : "0");
        params.put("use_cms", sUseCms ? "1" : "0");
        params.put("result", type.getDesc());
        if (cmsData != null) {
            params.put("task_id", String.valueOf(cmsData.taskId));
            params.put("card_id", cmsData.cardId);
        }
        StatAgent.onCustomEvent("integrate_card_show", params);
    }

    public static void reportDynamicDownloadResult(String url, boolean success, String reason, long cost) {
        Map<String, String> params = new HashMap<>();
        params.put("url", url);
        params.put("success", success ? "1" : "0");
        params.put("reason", reason);
        params.put("cost", String.valueOf(cost));
        StatAgent.onCustomEvent("integrate_card_download", params);
    }

    public static void reportFeedbackResult(boolean success, int code, String actionType) {
        Map<String, String> params = new HashMap<>();
        params.put("success", success ? "1" : "0");
        params.put("code", String.valueOf(code));
        params.put("action", actionType);
        StatAgent.onCustomEvent("integrate_card_feedback", params);
    }
}
