/*
 * Builds analytics events for the camera search-word feature and hands them to StatAgent. The
 * click and exposure reports start from buildCommonParams, add their own keys and send a StatEvent
 * whose SPM is built from fixed segments. The prepare-finish and play-time reports skip the common
 * fields and send a custom event carrying only their own values. All methods are static and keep
 * no state, and each call builds its own map.
 */
package com.alrivik.feature.study.main.rttranslation;

import androidx.annotation.NonNull;

import com.alrivik.business.stat.StatAgent;
import com.alrivik.feature.study.home.tab.NorsaNixID;
import com.alrivik.feature.study.main.StudyCameraWindowConfig;
import com.alrivik.feature.study.main.member.ScanMemberManager;
import com.ucweb.common.util.thread.ThreadManager;

import app.stat4.SpmUtils;
import app.stat4.StatEvent;

import java.util.HashMap;
import java.util.Map;

import renneto.RenneToKeys;

public class RTSearchWordStatistics {

    /**
     * Both numbers are written as decimal strings, e.g. time 350 and num 2 give search_time "350"
     * and search_num "2".
     */
    public static void reportSearchTime(StudyCameraWindowConfig cameraWindowConfig, long time, int num) {
        Map<String, String> params = buildCommonParams(cameraWindowConfig);
        String value = String.valueOf(time);

        params.put("search_time", value);
        params.put("search_num", num + "");

        StatEvent anticipation = StatEvent.create(
                "page_visual_camera",
                "search_word_click",
                SpmUtils.build(
                        "visual",
                        "search_word",
                        "search_word",
                        "click")
        );
        StatAgent.onClick(anticipation, params);
    }

    /**
     * Adds the word and the read type, as a decimal string, on top of the common fields.
     */
    public static void reportReadWordClick(StudyCameraWindowConfig cameraWindowConfig, String word, int type) {
        Map<String, String> params = buildCommonParams(cameraWindowConfig);
        params.put("search_word", word);
        params.put("read_type", type + "");

        StatEvent anticipation = StatEvent.create(
                "page_visual_camera",
                "read_word_click",
                SpmUtils.build(
                        "visual",
                        "search_word",
                        "read_word",
                        "click")
        );
        StatAgent.onClick(anticipation, params);
    }

    public static void reportMoreResultClick(StudyCameraWindowConfig cameraWindowConfig, String word) {
        Map<String, String> params = buildCommonParams(cameraWindowConfig);
        params.put("search_word", word);

        StatEvent anticipation = StatEvent.create(
                "page_visual_camera",
                "more_result_click",
                SpmUtils.build(
                        "visual",
                        "search_word",
                        "more_result",
                        "click")
        );
        StatAgent.onClick(anticipation, params);
    }

    /**
     * Creates a new map on every call, so callers can add keys without affecting other reports.
     * entry and qc_mode are read from the config with null as the second argument. qc_type and
     * ev_ct are fixed, and camera_member is the member level from ScanMemberManager written in
     * decimal.
     */
    @NonNull
    private static Map<String, String> buildCommonParams(StudyCameraWindowConfig cameraWindowConfig) {
        Map<String, String> params = new HashMap<>();

        params.put("entry", cameraWindowConfig.getValue(RenneToKeys.DEFAULT_VALUE, null));
        params.put("qc_mode", cameraWindowConfig.getValue(StudyCameraWindowConfig.QC_MODE, null));
        params.put("qc_type", "native");
        params.put("tab_type", NorsaNixID.SEARCH_WORD.getTab());
        params.put("sub_tab", NorsaNixID.SEARCH_WORD.getSubTab());
        params.put("ev_ct", "visual");
        params.put("camera_member", String.valueOf(ScanMemberManager.getInstance().getMemberLevel()));

        return params;
    }

    /**
     * Reports how a preparation step ended without the common fields: suc becomes "1" or "0", code
     * and the elapsed u_tm are decimal, and msg is stored as given. On success
     * RTSearchWordTraceCallback passes null for msg. The report is sent as a custom event with a
     * fixed page and event id instead of through StatEvent.
     */
    public static void reportPrepareFinish(boolean suc, int code, long time, String msg) {
        Map<String, String> params = new HashMap<>();
        params.put("ev_ct", "visual");
        params.put("suc", (suc ? 1 : 0) + "");
        params.put("code", String.valueOf(code));
        params.put("u_tm", String.valueOf(time));
        params.put("msg", msg);

        StatAgent.onCustomEvent(
                "page_visual_camera",
                19999,
                "search_word_finish_prepare",
                null,
                null,
                null,
                params
        );
    }

    /**
     * Uses page_visual_search_word as its page instead of page_visual_camera, and records
     * start_status exactly as passed.
     */
    public static void reportAutoReadClick(StudyCameraWindowConfig cameraWindowConfig, String start_status) {
        StatEvent anticipation = StatEvent.create(
                "page_visual_search_word",
                "auto_read_click",
                SpmUtils.build(
                        "visual",
                        "search_word",
                        "auto_read",
                        "click")
        );
        Map<String, String> params = buildCommonParams(
                cameraWindowConfig);
        params.put("start_status", start_status);
        StatAgent.onClick(anticipation, params);
    }

    /**
     * total_tm is the sum of both times, e.g. url_time 120 and play_time 300 give "420". The play
     * callbacks pass 0 for url_time, so their total_tm equals play_tm.
     */
    public static void reportPlayTime(long url_time, long play_time, boolean success, String msg) {
        Map<String, String> params = new HashMap<>();
        params.put("ev_ct", "visual");
        params.put("suc", (success ? 1 : 0) + "");
        params.put("url_tm", String.valueOf(url_time));
        params.put("play_tm", String.valueOf(play_time));
        params.put("total_tm", String.valueOf(play_time + url_time));
        params.put("msg", msg);

        StatAgent.onCustomEvent(
                "page_visual_camera",
                19999,
                "search_word_play_time",
                null,
                null,
                null,
                params
        );
    }

    /**
     * The light state is stored under start_status, the same key the auto-read report uses.
     */
    public static void reportFlashlightClick(StudyCameraWindowConfig cameraWindowConfig, String lightStatus) {
        StatEvent anticipation = StatEvent.create(
                "page_visual_search_word",
                "flashlight_click",
                SpmUtils.build(
                        "visual",
                        "search_word",
                        "flashlight",
                        "click")
        );
        Map<String, String> params = buildCommonParams(cameraWindowConfig);
        params.put("start_status", lightStatus);
        StatAgent.onClick(anticipation, params);
    }

    /**
     * Maps the result to an online_search code before the event is built. An AI translation always
     * gives -999. Otherwise 0 gives -1, a value with bit 2 set gives 1, a value with bit 1 set
     * gives 2, and anything else gives -3. Bit 2 is tested first, so result 3 gives 1, result 1
     * gives 2 and result 8 gives -3.
     */
    public static void reportCardLockShow(
            StudyCameraWindowConfig cameraWindowConfig,
            String word, int result, boolean isAiTranslate) {
        // 1 表示在线翻译，2 表示本地翻译
        final int searchStatus;
        if (isAiTranslate) {
            searchStatus = -999;
        } else {
            if (result == 0) {
                searchStatus = -1;
            } else if ((result & 2) == 2) {
                searchStatus = 1;
            } else if ((result & 1) == 1) {
                searchStatus = 2;
            } else {
                searchStatus = -3;
            }
        }

        // The map and the event are built on a ThreadManager task instead of the caller's thread.
        // searchStatus is computed first into a final local so the lambda can capture it.
        // card_type is "0" for an AI translation and "1" otherwise.
        ThreadManager.execute(() -> {
            Map<String, String> params = buildCommonParams(cameraWindowConfig);
            params.put("search_word", word);
            params.put("online_search", searchStatus + "");
            params.put("card_type", isAiTranslate ? "0" : "1");

            StatEvent ev = StatEvent.create(
                    "page_visual_camera",
                    "search_word_card_lock_show",
                    SpmUtils.build(
                            "visual",
                            "search_word",
                            "search_word_card_lock",
                            "show")
            );
            StatAgent.onExposure(ev, params);
        });
    }
}
