/*
 * Sends publisher-page analytics through StatAgent: click and exposure events, plus one custom
 * event that carries the information panel duration. Every report starts from a fresh copy of
 * commonParams, which always holds the same ev_ct entry, and some methods add their own keys
 * before sending. Click and exposure events are either prebuilt static StatEvents or created on
 * each call; each one names a page, an event and an SPM built from three parts. The panel exposure
 * and duration reports share one static timestamp, so exposure must be reported first for the
 * duration to mean anything.
 */
package com.talvovex.publish;

import android.os.SystemClock;

import com.alrivik.business.stat.StatAgent;

import app.stat4.SpmUtils;
import app.stat4.StatEvent;
import app.util5.StringUtils2;

import java.util.HashMap;

public class PublishStatReporter {

    /**
     * Events reported through these static fields are built once at class load and reused by the
     * matching methods.
     */
    private static StatEvent pageExposeEvent =
            StatEvent.create("Page_home_publisher", "page_expose", SpmUtils.withPrefixAndTwoParts("publisher", "page", "expose"));

    private static StatEvent returnClickEvent =
            StatEvent.create("Page_home_publisher", "publisher_return_click", SpmUtils.withPrefixAndTwoParts("publisher", "return", "click"));

    private static StatEvent replaceClickEvent =
            StatEvent.create("Page_home_publisher", "publisher_replace_click", SpmUtils.withPrefixAndTwoParts("publisher", "replace", "click"));

    private static StatEvent largeImageClickEvent =
            StatEvent.create("Page_home_publisher", "publisher_view_large_image_click", SpmUtils.withPrefixAndTwoParts("publisher", "image", "click"));

    private static StatEvent titleClickEvent =
            StatEvent.create("Page_home_publisher", "publisher_title_click", SpmUtils.withPrefixAndTwoParts("publisher", "title", "click"));


    private static StatEvent textClickEvent =
            StatEvent.create("Page_home_publisher", "publisher_text_click", SpmUtils.withPrefixAndTwoParts("publisher", "text", "click"));

    private static StatEvent commentOnOriginalClickEvent =
            StatEvent.create("Page_home_publisher", "comment_on_original_work_click", SpmUtils.withPrefixAndTwoParts("publisher", "comment_on_original_work", "click"));

    private static StatEvent publishClickEvent =
            StatEvent.create("Page_home_publisher", "publish_click", SpmUtils.withPrefixAndTwoParts("publisher", "publish_btn", "click"));


    /**
     * Uptime in milliseconds of the latest information panel exposure; it stays 0 until
     * reportInformationPanelExpose first runs.
     */
    private static long lastInformationPanelShowTime = 0;

    /**
     * Builds a new map on every call holding only ev_ct, so keys one report adds never show up in
     * another report.
     */
    private static HashMap<String, String> commonParams() {
        HashMap<String, String> params = new HashMap<>();
        params.put("ev_ct", "ai_mobile_pic");
        return params;
    }

    public static void reportActivityClick() {
        // Events built inside a method, unlike the static fields, become a new StatEvent object on
        // every report.
        StatEvent stat = StatEvent.create(
                "Page_home_publisher",
                "activity_click",
                SpmUtils.withPrefixAndTwoParts("publisher", "activity", "click")
        );
        StatAgent.reportClick(stat, new HashMap<>(commonParams()));
    }

    public static void reportActivityPanelClick() {
        StatEvent stat = StatEvent.create(
                "Page_home_publisher",
                "activity_panel_click",
                SpmUtils.withPrefixAndTwoParts("publisher", "activity_panel", "click")
        );
        StatAgent.reportClick(stat, new HashMap<>(commonParams()));
    }

    public static void reportActivityPanelExpose() {
        StatEvent stat = StatEvent.create(
                "Page_home_publisher",
                "activity_panel_expose",
                SpmUtils.withPrefixAndTwoParts("publisher", "activity_panel", "expose")
        );
        StatAgent.reportExpose(stat, new HashMap<>(commonParams()));
    }

    public static void reportAddCoverClick() {
        StatEvent stat = StatEvent.create("Page_home_publisher", "publisher_add_cover_click", SpmUtils.withPrefixAndTwoParts("publisher", "add_cover", "click"));
        StatAgent.reportClick(stat, new HashMap<>(commonParams()));
    }

    public static void reportAddCoverExpose() {
        StatEvent stat = StatEvent.create("Page_home_publisher", "publisher_add_cover_expose", SpmUtils.withPrefixAndTwoParts("publisher", "add_cover", "expose"));
        StatAgent.reportExpose(stat, new HashMap<>(commonParams()));
    }

    public static void reportReturnClick() {
        HashMap<String, String> stat = new HashMap<>(commonParams());
        StatAgent.reportClick(returnClickEvent, stat);
    }

    public static void reportTextClick() {
        HashMap<String, String> stat = new HashMap<>(commonParams());
        StatAgent.reportClick(textClickEvent, stat);
    }

    public static void reportInformationConfirmClick() {
        // Reported under the information panel page name, like the panel exposure and duration
        // reports, not under the publisher page.
        StatEvent stat = StatEvent.create("Page_home_publisher_information_panel", "publisher_information_panel_confirm_click", SpmUtils.withPrefixAndTwoParts("publisher_information_panel", "confirm", "click"));
        StatAgent.reportClick(stat, new HashMap<>(commonParams()));
    }

    public static void reportCreateInformationClick() {
        StatEvent stat = StatEvent.create("Page_home_publisher", "publisher_create_information_click", SpmUtils.withPrefixAndTwoParts("publisher", "create_information_expand", "click"));
        StatAgent.reportClick(stat, new HashMap<>(commonParams()));
    }

    // 记录信息面板曝光时间，用于计算停留时长
    public static void reportInformationPanelExpose() {
        // The duration report uses uptimeMillis too, so both ends of the subtraction come from the
        // same clock, which pauses in deep sleep.
        lastInformationPanelShowTime = SystemClock.uptimeMillis();
        StatEvent stat = StatEvent.create("Page_home_publisher_information_panel", "publisher_information_panel_expose", SpmUtils.withPrefixAndTwoParts("publisher_information_panel", "page", "expose"));
        StatAgent.reportExpose(stat, new HashMap<>(commonParams()));
    }

    // 信息面板停留时长
    public static void reportInformationPanelDuration() {
        // Counts from the latest exposure: an exposure at 10000 and a dismissal at 13500 give
        // 3500. With no exposure recorded the start is 0, so the value is the whole uptime.
        long duration = SystemClock.uptimeMillis() - lastInformationPanelShowTime;
        HashMap<String, String> stat = new HashMap<>(commonParams());

        String across1 = "Page_home_publisher_information_panel";
        // The int and the two fixed strings go out unchanged on every report; only the fourth
        // string, the duration as decimal text, varies, and the SPM uses "0" for both trailing
        // parts.
        int arg1 = 2001;
        String arg2 = "0";
        String arg3 = "";
        String arg4 = Long.toString(duration);
        String spm = SpmUtils.withPrefixAndTwoParts("publisher_information_panel", "0", "0");

        StatAgent.reportCustom(across1, arg1, arg2, arg3, arg4, spm, stat);
    }

    public static void reportEditCoverClick() {
        StatEvent stat = StatEvent.create("Page_home_publisher", "publisher_edit_cover_click", SpmUtils.withPrefixAndTwoParts("publisher", "edit_cover", "click"));

        StatAgent.reportClick(stat, new HashMap<>(commonParams()));
    }

    public static void reportEditCoverExpose() {
        StatEvent stat = StatEvent.create("Page_home_publisher", "publisher_edit_cover_expose", SpmUtils.withPrefixAndTwoParts("publisher", "edit_cover", "expose"));

        StatAgent.reportExpose(stat, new HashMap<>(commonParams()));
    }

    public static void reportLargeImageClick() {
        HashMap<String, String> stat = new HashMap<>(commonParams());
        StatAgent.reportClick(largeImageClickEvent, stat);
    }

    public static void reportPublishPageExpose(String enterFrom) {
        HashMap<String, String> stat = new HashMap<>(commonParams());
        // put stores whatever is passed, including null, after the common keys.
        stat.put("enter_from", enterFrom);
        StatAgent.reportExpose(pageExposeEvent, stat);
    }

    public static void reportPublishClick(
            String isComment,
            String times,
            String type,
            String enterFrom,
            String actId,
            String actName
    ) {
        // The first four extra keys are always present, each set to the argument as given.
        HashMap<String, String> stat = new HashMap<>(commonParams());
        stat.put("is_comment", isComment);
        stat.put("times", times);
        stat.put("file_type", type);
        stat.put("enter_from", enterFrom);
        // Only actId is checked: "" or whitespace drops both act keys even when actName has text,
        // while a non-blank actId sends actName even if it is null.
        if (StringUtils2.isNotBlank(actId)) {
            stat.put("act_code", actId);
            stat.put("act_name", actName);
        }
        // The prebuilt publish event is reused; only the map differs between calls.
        StatAgent.reportClick(publishClickEvent, stat);
    }

    public static void reportReferenceClick() {
        StatEvent stat = StatEvent.create("Page_home_publisher", "publisher_reference_picture_btn_click", SpmUtils.withPrefixAndTwoParts("publisher", "reference_picture_btn", "click"));

        StatAgent.reportClick(stat, new HashMap<>(commonParams()));
    }

    public static void reportReplaceClick() {
        HashMap<String, String> stat = new HashMap<>(commonParams());
        StatAgent.reportClick(replaceClickEvent, stat);
    }

    public static void reportTitleClick() {
        HashMap<String, String> stat = new HashMap<>(commonParams());
        StatAgent.reportClick(titleClickEvent, stat);
    }

    public static void reportToastExpose() {
        StatEvent stat = StatEvent.create("Page_home_publisher", "preview_toast_expose", SpmUtils.withPrefixAndTwoParts("publisher", "toast", "expose"));

        StatAgent.reportExpose(stat, new HashMap<>(commonParams()));
    }

    public static void reportCommentOnOriginalClick() {
        HashMap<String, String> stat = new HashMap<>(commonParams());
        StatAgent.reportClick(commentOnOriginalClickEvent, stat);
    }
}
