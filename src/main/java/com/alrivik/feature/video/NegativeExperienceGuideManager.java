/*
 * Decides whether to show a guide after playback stalls. schedule() runs the static canShowGuide
 * gate and then posts a delayed showGuideIfEligible using one of two thresholds. Only one such
 * task is kept in pendingTask at a time, and cancelPending() removes it. When the task fires, it
 * first applies a show-frequency limit kept as comma-separated timestamps in SettingFlags, then
 * measures the current stall and, through isHistoryStallExceeded, the stalls recorded for other
 * cached videos. A negative outcome goes straight to NegativeExperienceCallback with null; a
 * positive one asks ZenleViaManager to predict the resource and routes the boolean answer to
 * NegativeExperienceGuideCallback.
 */
package com.alrivik.feature.video;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.util5.StringUtils2;
import app.video.VideoUtil;
import com.alrivik.feature.clouddrive.member.MemberModel;
import com.alrivik.feature.clouddrive.reporter.ZenleViaManager;
import com.alrivik.feature.video.player.FunctionSwitch;
import com.alrivik.feature.video.player.PlayerCallBackData;
import com.alrivik.model.SettingFlags;
import com.ucweb.common.util.thread.ThreadManager;
import math.random.NumberParser;
import video.model.CacheManagerHolder;
import video.model.VideoItem;

import java.util.Iterator;
import java.util.List;

public class NegativeExperienceGuideManager {
    @NonNull
    protected VideoPlayerView controller;
    @Nullable
    private Runnable pendingTask;

    public NegativeExperienceGuideManager(@NonNull VideoPlayerView controller) {
        this.controller = controller;
    }

    /** 取消待执行的引导检查任务 */
    public void cancelPending() {
        Runnable task = pendingTask;
        // With nothing pending this does nothing, so repeated calls have no effect.
        if (task != null) {
            ThreadManager.removeRunnable(task);
            pendingTask = null;
        }
    }

    /** 满足展示条件时按阈值延迟检查，重复调用会取消上一次待执行的检查 */
    public void schedule() {
        // The lambda reuses this data object, so the delayed check sees this PlayerCallBackData
        // instance and not whatever the controller holds when the check fires.
        PlayerCallBackData data = controller.getPlayerData();
        if (!canShowGuide(data)) return;
        FunctionSwitch.CmsNegativeExperienceCloudGuideModel model = FunctionSwitch.getNegativeExperienceGuideModel();
        // Normal playback waits mCurrentT3Threshold and low-latency playback waits
        // mCurrentBufferTimeThreshold. showGuideIfEligible compares the stall length against these
        // same two thresholds. For example, a T3 of 5000 posts the check 5000 ms ahead.
        long delayMs = !data.isLowLatency() ? model.mCurrentT3Threshold : model.mCurrentBufferTimeThreshold;
        // 取消上一个待执行的任务
        Runnable prev = pendingTask;
        if (prev != null) {
            ThreadManager.removeRunnable(prev);
        }
        // The lambda captures data and model from this call, not fresh values.
        pendingTask = () -> showGuideIfEligible(this, data, model);
        // Posted to ThreadManager queue 1 after delayMs.
        ThreadManager.postDelayed(1, pendingTask, delayMs);
    }

    /**
     * Static so the posted lambda can pass the manager in. Every path ends either in
     * callback.onReceiveValue(null) or in an asynchronous resource prediction whose boolean result
     * reaches NegativeExperienceGuideCallback.
     */
    public static void showGuideIfEligible(NegativeExperienceGuideManager manager, PlayerCallBackData data, FunctionSwitch.CmsNegativeExperienceCloudGuideModel model) {
        VideoViewAdapter videoView = manager.controller.getVideoView();
        NegativeExperienceCallback callback = new NegativeExperienceCallback(manager, data, model);
        boolean shouldShow = false;
        // Everything below runs only while loading is shown and playback is not complete;
        // otherwise shouldShow stays false.
        if (data.isLoadingShown() && !data.isCompleted()) {
            // 1. 检查周期内已展示次数（通用，不分类型）
            boolean periodLimited = false;
            // Past show times in milliseconds, separated by commas. A blank value skips the
            // frequency limit entirely.
            String showTimeList = SettingFlags.getString("4A1FA908D2E981D00FF7F11DCF322DB9", "");
            long now = System.currentTimeMillis();
            if (!StringUtils2.isBlank(showTimeList)) {
                // Two windows are used: the last mMinShowIntervalSec seconds and the last
                // mShowPeriodTimeMin minutes. Take an interval of 60, a period of 30 and now =
                // 10,000,000. A show at 9,950,000 is after 9,940,000 and blocks at once. A show at
                // 8,500,000 is after 8,200,000 and only counts toward the period.
                long minIntervalStart = now - model.mMinShowIntervalSec * 1000;
                long periodStart = now - model.mShowPeriodTimeMin * 60L * 1000L;
                int count = 0;
                for (String timeStr : showTimeList.split(",")) {
                    long showTime = NumberParser.parseLong(timeStr);
                    // 最短展示间隔内已展示过
                    if (showTime > minIntervalStart) {
                        periodLimited = true;
                        break;
                    }
                    if (showTime > periodStart) {
                        ++count;
                    }
                }
                // Otherwise the period limit applies once count reaches mMaxShowCountInPeriod.
                // With a maximum of 0, any non-blank history blocks the guide.
                if (!periodLimited && count >= model.mMaxShowCountInPeriod) {
                    periodLimited = true;
                }
            }
            if (!periodLimited) {
                // 2. 根据类型判断卡顿是否达到阈值
                long playbackGapDuration = System.currentTimeMillis() - data.getLoadingStartMillis();
                if (!data.isLowLatency()) {
                    // Normal stream: the current stall alone must exceed T3, and then history
                    // decides.
                    if (playbackGapDuration > model.mCurrentT3Threshold) {
                        // 检查历史卡顿是否满足
                        shouldShow = manager.isHistoryStallExceeded(data, model);
                    }
                } else if (playbackGapDuration > model.mCurrentBufferTimeThreshold) {
                    // Low-latency stream: counts the loading durations above the buffer threshold.
                    // For example, durations [800, 2500, 3000] with a threshold of 2000 give
                    // t6_count 2, which passes when mCurrentBufferCount is 2 or less.
                    int t6_count = 0;
                    Iterator<Integer> iterator = data.getLoadingDurations().iterator();
                    while (iterator.hasNext()) {
                        Integer notifyTime = iterator.next();
                        if (notifyTime.intValue() > model.mCurrentBufferTimeThreshold) {
                            ++t6_count;
                        }
                    }
                    // 当前视频卡顿次数达到阈值时再检查历史卡顿
                    if (t6_count >= model.mCurrentBufferCount && manager.isHistoryStallExceeded(data, model)) {
                        shouldShow = true;
                    }
                }
            }
        }
        // A negative result is delivered synchronously as null, not Boolean.FALSE.
        if (!shouldShow) {
            callback.onReceiveValue(null);
            return;
        }
        // A positive result waits for the resource prediction; ZenleViaBoolCallback turns the
        // returned state into TRUE or FALSE for this subscriber.
        NegativeExperienceGuideCallback subscriber = new NegativeExperienceGuideCallback(manager, model, callback, data);
        ZenleViaManager.getInstance().predictResource(videoView, data, null, new ZenleViaBoolCallback(subscriber));
    }

    /**
     * Static gate that schedule calls before posting anything. It returns false at the first
     * failing check, in this order: null data, missing model, switch off, no AI effect, page
     * showing, mOnlyShowWhenFullScreen set while isAdsPlaying is false, player type 100012,
     * blocked playback, live source, blob url, SVIP or ZVIP member, coupon-only method with
     * save-to remains left, and page host in mBlackHost.
     */
    public static boolean canShowGuide(PlayerCallBackData data) {
        if (data == null) {
            return false;
        }
        FunctionSwitch.CmsNegativeExperienceCloudGuideModel model = FunctionSwitch.getNegativeExperienceGuideModel();
        if (model == null) {
            return false;
        }
        if (!model.mGuideSwitch) {
            return false;
        }
        if (!data.isAiEffectAvailable()) {
            return false;
        }
        if (data.isPageShowing()) {
            return false;
        }
        if (model.mOnlyShowWhenFullScreen && !data.isAdsPlaying()) {
            return false;
        }
        boolean blobUrl = VideoUtil.isBlobUrl(data.getVideoUrl());
        if (data.getPlayerType() == 100012) {
            return false;
        }
        if (data.isPlaybackBlocked() || data.isLiveSource() || blobUrl) {
            return false;
        }
        if (MemberModel.getInstance().isSvipOrZVip()) {
            return false;
        }
        // mGuideMethod is compared against the enum ordinal, so reordering the guide-method
        // constants changes which stored value matches.
        if (model.mGuideMethod == FunctionSwitch.CmsNegativeExperienceCloudGuideMethod.GUIDE_METHOD_ONLY_SHOW_COUPON_GUIDE.ordinal() && MemberModel.getInstance().getVideoSaveToRemains() > 0L) {
            return false;
        }
        int durationSec = data.getDurationSec();
        // Progress is an integer percentage. For example, position 450 with duration 600 gives 75,
        // which rejects when mCurrentPlayPercent is below 75. A duration of zero or less skips
        // this test and avoids dividing by zero.
        if (durationSec > 0 && (data.getPlayPosition() * 100 / durationSec) > model.mCurrentPlayPercent) {
            return false;
        }
        if (FunctionSwitch.hostMatchesList(data.getPageUrl(), model.mBlackHost)){
            return false;
        }
        return true;
    }

    /** 检查历史卡顿是否满足条件 */
    private boolean isHistoryStallExceeded(PlayerCallBackData data, FunctionSwitch.CmsNegativeExperienceCloudGuideModel model) {
        String videoUrl = data.getVideoUrl();
        int historyMin = model.mHistoryMin;
        int historyThreshold = model.mHistoryBufferTimeThreshold;
        long queryStartTime = System.currentTimeMillis() - historyMin * 60 * 1000;
        List<VideoItem> list = CacheManagerHolder.getInstance().getAllVideos();
        int count_num = 0;
        if (list != null && list.size() > 0) {
            VideoItem item = null;
            for (VideoItem value : list) {
                item = value;
                // Items whose getSubtitle equals the current video url are skipped, so only other
                // entries add to the count.
                if (item.getSubtitle().equals(videoUrl)) {
                    continue;
                }
                // getSize is compared as a time against queryStartTime. The first item below that
                // value ends the whole loop through the break, so no item after it is read.
                if (item.getSize() >= queryStartTime) {
                    String lastplaytime = item.getLocalPath();
                    // 解析每次播放的卡顿值
                    if (StringUtils2.isNotBlank(lastplaytime)) {
                        String[] countArrayString = lastplaytime.split(",");
                        for (String countString : countArrayString) {
                            // Entries that cannot be parsed count as 0. For example,
                            // "1200,3500,abc" with a threshold of 3000 adds 1.
                            int buffering_duration = NumberParser.parseIntOr(countString, 0);
                            if (buffering_duration > historyThreshold) {
                                ++count_num;
                            }
                        }
                    }
                    continue;
                }
                break;
            }
        }
        // 检查是否 >= 阈值
        return count_num >= model.mHistoryBufferCount;
    }
}
