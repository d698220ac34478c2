/*
 * Supplies the settings and helper math for detecting black margins in video and enlarging the
 * picture to hide them. Tuning values start as field defaults and are overwritten by loadConfig()
 * from the CMS param "ai_fs_config", which each tuning getter triggers; the on/off switches read
 * CMS params directly on every call. parseDetectionResult() turns the detector's key=value string
 * into a DisplayInfo, which computeScale() and hasMarginMismatch() then read. shouldShowTips()
 * tracks a tips quota in SettingsManager, and the detection-permission and AI-divider flags are
 * plain static state set and read by callers.
 */
package app.video3;

import android.text.TextUtils;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.uc.sdk.cms.CMSService;
import com.alrivik.base.system.ScreenMetrics;
import com.alrivik.feature.video.constant.VideoConstant;
import com.alrivik.feature.video.player.PlayerCallBackData;

import app.video.VideoUtil;

import app.util5.StringUtils2;

import settings.SettingsManager;

/**
 * 检测视频是否可能存在黑边，并提供 AI 视频全屏相关的配置。
 */
public class BlackMarginDetector {

    /**
     * Raw CMS string. Once it is non-empty, loadConfig() stops reading CMS, so later config
     * changes are not picked up in this process.
     */
    private static String configString;
    private static boolean detectionAllowed;
    private static boolean aiDividerPending;

    /**
     * Ten minutes in milliseconds (600000), equal to the min_duration_s fallback of 600 seconds
     * times 1000.
     */
    private static long minDurationMs = 10 * 60 * 1000;
    private static int guideMinPercent = 30;
    private static int autoMinPercent = 10;
    private static float minScore = 0.9f;

    private static int tipsDays = 3;
    private static int tipsTimes = 1;
    private static long startTimeMs = 2000;
    private static long intervalMs = 1000;
    private static int detectCount = 20;

    private static float lineNonBlackThreshold = 0.2f/* 20% */;
    private static float pixelBlacknessThreshold = 0.9f/* 90% */;

    /**
     * True only when the controls are visible, the scale mode is FIT and the resize mode is R_100.
     */
    public static boolean isFitAndUnscaled(@NonNull final PlayerCallBackData data) {
        return !data.isHideControls()
                && data.getScaleMode() == VideoConstant.VideoScaleMode.FIT
                && data.getResizeMode() == VideoConstant.ResizeMode.R_100;
    }

    public static int getAutoMinPercent() {
        loadConfig();
        return autoMinPercent;
    }

    /**
     * 检测黑边时要取样检测的次数
     */
    public static int getDetectCount() {
        loadConfig();
        return detectCount;
    }

    public static int getGuideMinPercent() {
        loadConfig();
        return guideMinPercent;
    }

    /**
     * 黑边检测的间隔
     */
    public static long getIntervalMs() {
        loadConfig();
        return intervalMs;
    }

    /**
     * 非黑色线的阈值。
     */
    public static float getLineNonBlackThreshold() {
        loadConfig();
        return lineNonBlackThreshold;
    }

    /**
     * 允许检测的最小视频时长。
     */
    public static long getMinDurationMs() {
        loadConfig();
        return minDurationMs;
    }

    /**
     * 检测结果的最小分数。
     */
    public static float getMinScore() {
        loadConfig();
        return minScore;
    }

    /**
     * 像素黑色的阈值。
     */
    public static float getPixelBlacknessThreshold() {
        loadConfig();
        return pixelBlacknessThreshold;
    }

    /**
     * Returns how much further the fitted video can be enlarged so the retained region fills the
     * view. The fields come from parseDetectionResult: width is right, y is left, height is
     * bottom, x is top, and offsetX/offsetY are the video size, so retained sizes are inclusive
     * pixel counts. Example with density 1, a 1000x500 view, orientationNormal false, a 1000x1000
     * video and margins leaving columns 0..999 and rows 250..749: length is 1000 and breadth 500,
     * fitScale is min(1, 0.5)=0.5, retained is 1000x500, and the result is min(1000/1000/0.5,
     * 500/500/0.5)=2.
     */
    public static float computeScale(@NonNull final PlayerCallBackData.DisplayInfo info, final View view,
                                     final boolean portrait, final boolean firstTime) {
        // 计算透传的割去区域后的剩余画面部分
        final int retainedWidth = info.width - info.y + 1;
        final int retainedHeight = info.height - info.x + 1;

        // True when exactly one of firstTime and portrait is set; then length takes the shorter
        // view side and breadth the longer, otherwise the reverse.
        final boolean orientationNormal = firstTime != portrait;

        final int visualWidth = view.getWidth();
        final int visualHeight = view.getHeight();

        final float length;
        final float breadth;
        if (orientationNormal) {
            length = Math.min(visualWidth, visualHeight);
            breadth = Math.max(visualWidth, visualHeight);
        }
        else {
            length = Math.max(visualWidth, visualHeight);
            breadth = Math.min(visualWidth, visualHeight);
        }

        /*
         * 计算满屏填充比例: 原始尺寸 => 显示区域
         */
        final float density = ScreenMetrics.INSTANCE.getDensity();
        final float floatDisplayLength = length / density;
        final float floatDisplayBreadth = breadth / density;
        final float fitScale = Math.min(floatDisplayLength / info.offsetX, floatDisplayBreadth / info.offsetY);

        /*
         * 割去黑边后的最大填充至满屏尺寸: 满屏比例 => 割去黑边的画面
         */
        return Math.min(floatDisplayLength / retainedWidth / fitScale, floatDisplayBreadth / retainedHeight / fitScale);
    }

    /**
     * 开始检测黑边的延时。
     */
    public static long getStartTimeMs() {
        loadConfig();
        return startTimeMs;
    }

    /**
     * Records each shown tip in SettingsManager. A zero start time, or one older than tipsDays,
     * starts a new period with count 1 and returns true. Inside the window it returns true and
     * increments the count only while the count is below tipsTimes. With the defaults 3 and 1, the
     * first call returns true, further calls return false for three days, and then it returns true
     * again.
     */
    public static boolean shouldShowTips() {
        final int periodCount = SettingsManager.getInstance().getInt("ai_fs_tips_period_count", 0);
        final long periodStart = SettingsManager.getInstance().getLong("ai_fs_tips_period_start_time", 0L);
        final long now = System.currentTimeMillis();

        // 为 0 表示首次，此时开始新的周期。
        if (periodStart != 0) {
            loadConfig();
            if (now - periodStart <= tipsDays * 24L * 60 * 60 * 1000) {
                loadConfig();
                if (periodCount < tipsTimes) {
                    SettingsManager.getInstance().putInt("ai_fs_tips_period_count", periodCount + 1);
                    return true;
                }
                return false;
            }
        }

        SettingsManager.getInstance().putLong("ai_fs_tips_period_start_time", now);
        SettingsManager.getInstance().putInt("ai_fs_tips_period_count", 1);
        return true;
    }

    /**
     * Parses "key=value&key=value" entries. Pairs that do not split into exactly two parts, such
     * as "a=b=c" or "a=", are skipped, as are unknown keys, and a key that is missing leaves its
     * field at its current value. If CMS returns empty, configString stays empty and the next
     * getter call queries CMS again.
     */
    private static void loadConfig() {
        if (!TextUtils.isEmpty(configString)) {
            return;
        }

        configString = CMSService.getInstance().getParamConfig("ai_fs_config", "");

        if (!TextUtils.isEmpty(configString)) {
            final String[] keyValues = configString.split("&");

            for (final String keyValue : keyValues) {
                final String[] segments = keyValue.split("=");
                if (segments.length != 2) {
                    continue;
                }

                if ("min_duration_s".equals(segments[0])) {
                    // The config gives seconds; for example, min_duration_s=300 becomes 300000 ms.
                    minDurationMs = StringUtils2.parseLongOrDefault(segments[1], 600) * 1000;
                }
                else if ("auto_min_percent".equals(segments[0])) {
                    // Each parse passes the field's initial default as its fallback argument.
                    autoMinPercent = StringUtils2.parseIntOrDefault(segments[1], 10);
                }
                else if ("min_score".equals(segments[0])) {
                    minScore = (float) StringUtils2.parseDoubleOrDefault(segments[1], 0.9f);
                }
                else if ("tips_days".equals(segments[0])) {
                    tipsDays = StringUtils2.parseIntOrDefault(segments[1], 3);
                }
                else if ("tips_times".equals(segments[0])) {
                    tipsTimes = StringUtils2.parseIntOrDefault(segments[1], 1);
                }
                else if ("start_time_ms".equals(segments[0])) {
                    startTimeMs = StringUtils2.parseLongOrDefault(segments[1], 2000);
                }
                else if ("interval_ms".equals(segments[0])) {
                    intervalMs = StringUtils2.parseLongOrDefault(segments[1], 1000);
                }
                else if ("detect_count".equals(segments[0])) {
                    detectCount = StringUtils2.parseIntOrDefault(segments[1], 20);
                }
                else if ("line_non_black_threshold".equals(segments[0])) {
                    lineNonBlackThreshold = (float) StringUtils2.parseDoubleOrDefault(segments[1], 0.2f);
                }
                else if ("pixel_blackness_threshold".equals(segments[0])) {
                    // The fallback here is 0.9, the same as the field's initial value.
                    pixelBlacknessThreshold = (float) StringUtils2.parseDoubleOrDefault(segments[1], 0.9f);
                }
                else if ("guide_min_percent".equals(segments[0])) {
                    guideMinPercent = StringUtils2.parseIntOrDefault(segments[1], 30);
                }
            }
        }
    }

    public static boolean isAutoSwitchOn() {
        // Passes "1" as the default, so the auto switch counts as on unless CMS sets another
        // value.
        final String paramOn = CMSService.getInstance().getParamConfig("ai_fs_auto_switch", "1");
        return "1".equals(paramOn);
    }

    public static boolean isSwitchOn() {
        // Passes "0" as the default, so the feature needs both the CMS value "1" and the global
        // option.
        final String cmsOn = CMSService.getInstance().getParamConfig("ai_fs_switch", "0");
        final boolean allow = VideoUtil.isGlobalOptionEnabled("rw.global.feature.detect_black_margins");
        return "1".equals(cmsOn) && allow;
    }

    /**
     * Whether the black-margin feature is on (the form the player panels call).
     */
    public static boolean isEnabled() {
        return isSwitchOn();
    }

    /**
     * 设置是否允许检测。
     *
     * @param allow 是否允许通过
     */
    public static void setDetectionAllowed(boolean allow) {
        detectionAllowed = allow;
    }

    public static boolean isDetectionAllowed() {
        return detectionAllowed;
    }

    /** Black-margin detection can run for this playback: the feature is on and there is a player. */
    public static boolean isSupported(PlayerCallBackData data) {
        // A null player data object returns false without reading CMS.
        return data != null && isSwitchOn();
    }

    /** The AI film divider waits to be shown once in the more panel. */
    public static boolean isAiDividerPending() {
        return aiDividerPending;
    }

    public static void setAiDividerPending(boolean pending) {
        aiDividerPending = pending;
    }

    /**
     * 剩余画面的横竖方向与 portrait 不一致时返回 true；宽高相等时返回 false。
     */
    public static boolean hasMarginMismatch(@NonNull final PlayerCallBackData.DisplayInfo info,
                                            final boolean portrait) {
        final int retainedWidth = info.width - info.y + 1;
        final int retainedHeight = info.height - info.x + 1;

        if (retainedWidth == retainedHeight) {
            return false;
        }

        // Example: a retained 1000x500 region is landscape, so with portrait true the result is
        // true; a 500x1000 region with portrait true gives false.
        return (retainedWidth < retainedHeight) != portrait;
    }

    /**
     * 格式为 detected=xxx&score=xx.xx&top=xx&left=xx&right=xx&bottom=xx&video_width=xx&video_height=xx。
     */
    @Nullable
    public static PlayerCallBackData.DisplayInfo parseDetectionResult(final String result) {
        // Returns null only for null or empty input. Any other string yields a DisplayInfo, even
        // with no recognized key, and absent keys leave the new object's initial values.
        if (TextUtils.isEmpty(result)) {
            return null;
        }

        final PlayerCallBackData.DisplayInfo info = new PlayerCallBackData.DisplayInfo();
        final String[] keyValues = result.split("&");

        for (String keyValue : keyValues) {
            final String[] segments = keyValue.split("=");
            if (segments.length != 2) {
                continue;
            }

            // Keys map to fields by position: top to x, left to y, right to width, bottom to
            // height, video_width to offsetX, video_height to offsetY and score to scale, while
            // detected=1 sets isVisible. computeScale and hasMarginMismatch rely on this mapping.
            if ("detected".equals(segments[0])) {
                info.isVisible = "1".equals(segments[1]);
            }
            else if ("score".equals(segments[0])) {
                info.scale = (float) StringUtils2.parseDoubleOrDefault(segments[1], 0.0);
            }
            else if ("top".equals(segments[0])) {
                info.x = StringUtils2.parseIntOrDefault(segments[1], 0);
            }
            else if ("left".equals(segments[0])) {
                info.y = StringUtils2.parseIntOrDefault(segments[1], 0);
            }
            else if ("right".equals(segments[0])) {
                info.width = StringUtils2.parseIntOrDefault(segments[1], 0);
            }
            else if ("bottom".equals(segments[0])) {
                info.height = StringUtils2.parseIntOrDefault(segments[1], 0);
            }
            else if ("video_width".equals(segments[0])) {
                info.offsetX = StringUtils2.parseIntOrDefault(segments[1], 0);
            }
            else if ("video_height".equals(segments[0])) {
                info.offsetY = StringUtils2.parseIntOrDefault(segments[1], 0);
            }
        }

        return info;
    }
}
