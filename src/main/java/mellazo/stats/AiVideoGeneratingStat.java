/*
 * Reports analytics for the video-generating page: page exposure, exposure and clicks of the back,
 * regenerate and continue-generate buttons, and the generation result. Each method builds a new
 * string map with the source path under fp_from, using an empty string for null, and passes it
 * with one of the fixed event descriptors to StatAgent. The result and page-exit reports send the
 * same result event with custom id 19999 and differ only in the extra fields they add.
 */
package mellazo.stats;

import com.alrivik.business.stat.StatAgent;

import java.util.HashMap;

import kotlin.jvm.JvmStatic;

import org.jetbrains.annotations.Nullable;

import app.stat4.SpmUtils;
import app.stat4.StatEvent;

/**
 * 生成场景统计
 */
public final class AiVideoGeneratingStat {

    /**
     * Marks a successful generation; note that a null result in onGenerationResult is also
     * reported as 0.
     */
    public static final int SUCCESS_CODE = 0;

    /**
     * Each descriptor pairs the page name with an event name and an spm built from the page prefix
     * plus two parts; the page and result events use parts 0 and 0, and button events use the
     * button name followed by expose or click.
     */
    private static final StatEvent generatingPageEvent = StatEvent.create(
            "page_ai_video_generating",
            "page_ai_video_generating_expose",
            SpmUtils.withPrefixAndTwoParts("ai_video_generating", "0", "0"),
            "ai_mobile_video");

    /**
     * Shared by onGenerationResult and onPageExit, so both reports land under the same event name
     * and spm.
     */
    private static final StatEvent generatingResultEvent = StatEvent.create(
            "page_ai_video_generating",
            "page_ai_video_generating_returns_the_result",
            SpmUtils.withPrefixAndTwoParts("ai_video_generating", "0", "0"),
            "ai_mobile_video");

    private static final StatEvent backButtonExposeEvent = StatEvent.create(
            "page_ai_video_generating",
            "page_ai_video_generating_back_btn_expose",
            SpmUtils.withPrefixAndTwoParts("ai_video_generating", "back_btn", "expose"),
            "ai_mobile_video");

    /**
     * Click events use a short event name without the page prefix, unlike the matching expose
     * events.
     */
    private static final StatEvent backButtonClickEvent = StatEvent.create(
            "page_ai_video_generating",
            "back_btn_click",
            SpmUtils.withPrefixAndTwoParts("ai_video_generating", "back_btn", "click"),
            "ai_mobile_video");

    private static final StatEvent regenerateExposeEvent = StatEvent.create(
            "page_ai_video_generating",
            "page_ai_video_generating_regenerate_expose",
            SpmUtils.withPrefixAndTwoParts("ai_video_generating", "regenerate", "expose"),
            "ai_mobile_video");

    private static final StatEvent regenerateClickEvent = StatEvent.create(
            "page_ai_video_generating",
            "regenerate_click",
            SpmUtils.withPrefixAndTwoParts("ai_video_generating", "regenerate", "click"),
            "ai_mobile_video");

    private static final StatEvent continueGenerateExposeEvent = StatEvent.create(
            "page_ai_video_generating",
            "page_ai_video_generating_continue_generate_expose",
            SpmUtils.withPrefixAndTwoParts("ai_video_generating", "continue_generate", "expose"),
            "ai_mobile_video");

    private static final StatEvent continueGenerateClickEvent = StatEvent.create(
            "page_ai_video_generating",
            "continue_generate_click",
            SpmUtils.withPrefixAndTwoParts("ai_video_generating", "continue_generate", "click"),
            "ai_mobile_video");

    @JvmStatic
    public static final void onBackButtonClick(@Nullable String fromPath) {
        HashMap<String, String> args = new HashMap<>();
        // Null becomes an empty string, so the fp_from key is present in every report.
        args.put("fp_from", fromPath != null ? fromPath : "");
        // Clicks go through StatAgent.onClick and exposures through onExpose, each with its own
        // descriptor.
        StatAgent.onClick(backButtonClickEvent, args);
    }

    @JvmStatic
    public static final void onBackButtonExpose(@Nullable String fromPath) {
        HashMap<String, String> args = new HashMap<>();
        args.put("fp_from", fromPath != null ? fromPath : "");
        StatAgent.onExpose(backButtonExposeEvent, args);
    }

    @JvmStatic
    public static final void onContinueGenerateClick(@Nullable String fromPath) {
        HashMap<String, String> args = new HashMap<>();
        args.put("fp_from", fromPath != null ? fromPath : "");
        StatAgent.onClick(continueGenerateClickEvent, args);
    }

    @JvmStatic
    public static final void onContinueGenerateExpose(@Nullable String fromPath) {
        HashMap<String, String> args = new HashMap<>();
        args.put("fp_from", fromPath != null ? fromPath : "");
        StatAgent.onExpose(continueGenerateExposeEvent, args);
    }

    @JvmStatic
    public static final void onPageExpose(@Nullable String fromPath) {
        HashMap<String, String> args = new HashMap<>();
        args.put("fp_from", fromPath != null ? fromPath : "");
        StatAgent.onExpose(generatingPageEvent, args);
    }

    @JvmStatic
    public static final void onGenerationResult(@Nullable String fromPath, @Nullable Integer result, @Nullable String failureReason) {
        HashMap<String, String> args = new HashMap<>();
        args.put("fp_from", fromPath != null ? fromPath : "");
        // A null result is sent as "0", the same text as SUCCESS_CODE; result 3 gives "3".
        args.put("result", String.valueOf(result != null ? result.intValue() : 0));
        // This report carries failure_reason but no duration, while onPageExit does the reverse.
        args.put("failure_reason", failureReason != null ? failureReason : "");
        StatAgent.onCustomEvent(19999, generatingResultEvent, args);
    }

    /**
     * Page exit: sends the result of the last generation with how long the page stayed since the
     * generation started (uptime ms; 0 when none started).
     */
    @JvmStatic
    public static final void onPageExit(@Nullable String fromPath, long generateStartTime, int resultCode) {
        HashMap<String, String> args = new HashMap<>();
        args.put("fp_from", fromPath != null ? fromPath : "");
        // The result code is sent unchanged and no failure_reason key is added.
        args.put("result", String.valueOf(resultCode));
        // The start must come from the uptime clock to be comparable, e.g. a start of 5000 with
        // the current uptime at 12000 gives 7000; a start of zero or below gives 0.
        long duration = generateStartTime > 0 ? android.os.SystemClock.uptimeMillis() - generateStartTime : 0;
        args.put("duration", String.valueOf(duration));
        StatAgent.onCustomEvent(19999, generatingResultEvent, args);
    }

    @JvmStatic
    public static final void onRegenerateClick(@Nullable String fromPath) {
        HashMap<String, String> args = new HashMap<>();
        args.put("fp_from", fromPath != null ? fromPath : "");
        StatAgent.onClick(regenerateClickEvent, args);
    }

    @JvmStatic
    public static final void onRegenerateExpose(@Nullable String fromPath) {
        HashMap<String, String> args = new HashMap<>();
        args.put("fp_from", fromPath != null ? fromPath : "");
        StatAgent.onExpose(regenerateExposeEvent, args);
    }
}
