/*
 * Holds the StatEvent constants that StatReporter sends for web page content extraction and its
 * feedback flow. Each constant is built from the same page name, its own event name, an SPM id
 * from a shared prefix plus two parts, and a category string. Several events share one SPM id, so
 * the event name is what tells them apart.
 */
package app.webview.extract;

import app.stat4.SpmUtils;
import app.stat4.StatEvent;

/**
 * Holds no instance state; all fields are public, static and not final.
 */
class StatKeys2 {

    /**
     * Same SPM parts as extractContentFirstNoticeStat; only the event name differs.
     */
    public static StatEvent extractContentShowStat = StatEvent.create(
            "Page_external_web",
            "extract_content_show",
            SpmUtils.withPrefixAndTwoParts("9132271", "extract_content", "show"),
            "webview_tools"
    );

    /**
     * The extract button, setup and feedback clicks all share this click SPM id.
     */
    public static StatEvent extractContentClickStat = StatEvent.create(
            "Page_external_web",
            "extract_content_click",
            SpmUtils.withPrefixAndTwoParts("9132271","extract_content", "click"),
            "webview_tools"
    );

    //首次指引浮层show
    public static StatEvent extractContentFirstNoticeStat = StatEvent.create(
            "Page_external_web",
            "extract_content_first_notice",
            SpmUtils.withPrefixAndTwoParts("9132271", "extract_content", "show"),
            "webview_tools"
    );

    /**
     * Sent through onClick by statExtractContentSetupClick.
     */
    public static StatEvent extractContentSetupClickStat = StatEvent.create(
            "Page_external_web",
            "extract_content_setup_click",
            SpmUtils.withPrefixAndTwoParts("9132271", "extract_content", "click"),
            "webview_tools");
    /**
     * Uses "0" for both SPM parts, as the check event below does.
     */
    public static StatEvent readModelPerformanceStat = StatEvent.create(
            "Page_external_web",
            "read_model_performance",
            SpmUtils.withPrefixAndTwoParts("9132271", "0", "0"),
            "webview_tools"
    );
    //是否有提取网页主内容入口
    public static StatEvent extractContentCheckStat = StatEvent.create(
            "Page_external_web",
            "extract_content_check",
            SpmUtils.withPrefixAndTwoParts("9132271", "0", "0"),
            "webview"
    );
    //反馈按钮点击
    public static StatEvent feedbackClickStat = StatEvent.create(
            "Page_external_web",
            "feedback_click",
            SpmUtils.withPrefixAndTwoParts("9132271", "extract_content", "click"),
            "webview_tools"

    );
    //反馈提交
    public static StatEvent feedbackSubmitStat = StatEvent.create(
            "Page_external_web",
            "feedback_submit",
            SpmUtils.withPrefixAndTwoParts("9132271", "extract_content", "feedback_submit"),
            "webview_tools"
    );

}
