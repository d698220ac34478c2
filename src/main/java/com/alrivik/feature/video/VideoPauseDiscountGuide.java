/*
 * Shows a discount guide when full-screen playback is paused. onPause requires full screen, the
 * app in the foreground and player data, then runs the static canShowPauseGuide gate. If that
 * passes, it requests a pop-pay offer for the video url and posts a SoldGuideCheckTask with
 * prefilled message data. canShowPauseGuide reads the same show-history setting that
 * SoldGuideCheckTask writes, so each recorded show feeds the interval and period limits checked
 * here.
 */
package com.alrivik.feature.video;

import android.annotation.SuppressLint;

import androidx.annotation.NonNull;

import app.util5.StringUtils2;
import app.video.VideoUtil;
import com.alrivik.feature.clouddrive.member.MemberModel;
import com.alrivik.feature.clouddrive.sold.SoldDiscountCache;
import com.alrivik.feature.video.player.FunctionSwitch;
import com.alrivik.feature.video.player.PlayerCallBackData;
import com.alrivik.main.ActivityStateHelper;
import runtime.AppRuntimeState;
import com.alrivik.model.SettingFlags;
import com.ucweb.common.util.thread.ThreadManager;
import util.pool2.MessageData;
import math.random.NumberParser;

public class VideoPauseDiscountGuide {
    @NonNull
    protected VideoPlayerView controller;

    public VideoPauseDiscountGuide(@NonNull VideoPlayerView controller) {
        this.controller = controller;
    }

    @SuppressLint("LongLogTag")
    public static boolean canShowPauseGuide(PlayerCallBackData data) {
        if (data == null) return false;
        FunctionSwitch.CmsVideoPauseDiscountGuideModel model = FunctionSwitch.getVideoPauseDiscountGuideModel();
        if (model == null) return false;
        model.toString();
        if (!model.mGuideSwitch) return false;
        if (!data.isAiEffectAvailable()) return false;
        boolean blobUrl = VideoUtil.isBlobUrl(data.getVideoUrl());
        if (data.getPlayerType() == 100012) return false;
        if (blobUrl) return false;
        if (data.isPlaybackBlocked()) return false;
        if (data.isLiveSource()) return false;
        MemberModel.getInstance().getVideoSaveToRemains();
        if (model.mNeedNoRemainSaveTime && MemberModel.getInstance().getVideoSaveToRemains() > 0L) return false;
        if (FunctionSwitch.hostMatchesList(data.getPageUrl(), model.mBlackHost)) return false;
        boolean blocked = false;
        String history = SettingFlags.getString("65BFE0648C704FABE8A7694EF242C742", "");
        long now = System.currentTimeMillis();
        if (!StringUtils2.isBlank(history)) {
            String[] arr = history.split(",");
            // Any show within the last mMinShowIntervalSec seconds blocks the guide. Otherwise it
            // is blocked once mMaxShowCountInPeriod shows fall inside the last mShowPeriodTimeMin
            // minutes. For example, with a maximum of 2, a 60-second interval and shows 10 and 20
            // minutes ago in a 60-minute period, the count reaches 2 and the guide is blocked.
            long minStart = now - model.mMinShowIntervalSec * 1000;
            long windowStart = now - model.mShowPeriodTimeMin * 60L * 1000L;
            int count = 0;
            for (String ts : arr) {
                long showTime = NumberParser.parseLong(ts);
                // 最短展示间隔内已展示过
                if (showTime > minStart) {
                    blocked = true;
                    break;
                }
                if (showTime > windowStart) {
                    ++count;
                }
            }
            if (!blocked && count >= model.mMaxShowCountInPeriod) {
                blocked = true;
            }
        }
        return !blocked;
    }

    public void onPause() {
        PlayerCallBackData data;
        if (!controller.isFullScreen()) return;
        if (!AppRuntimeState.isForeground()) return;
        data = controller.getPlayerData();
        if (data == null) return;
        if (!canShowPauseGuide(data)) return;
        // The pop-pay request is sent before the check task runs, whatever that task later
        // decides.
        SoldDiscountCache.getInstance().requestPopPay("web_video_pause", data.getVideoUrl());
        // Keys 45, 16 and 17 carry the values that SoldGuideCheckTask passes to the controller
        // with message 30007.
        MessageData data_msg = MessageData.obtain();
        data_msg.put(45, FunctionSwitch.CmsNegativeExperienceCloudGuideType.GUIDE_TYPE_OPEN_RENEWAL);
        data_msg.put(16, null);
        data_msg.put(17, "paused");
        // Posted to ThreadManager queue 2 with no delay, carrying the data object read above.
        ThreadManager.post(2, new SoldGuideCheckTask(this, data, data_msg));
    }
}
