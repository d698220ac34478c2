/*
 * Speed-up handler for the cloud path. It decides whether the speed-up entry shows, requests a
 * resource prediction once as an exposure report, and starts speed-up from entry clicks and tip
 * dismissal. onPlayerShown passes the prediction result to a SpeedUpReportCallback, which can post
 * CacheCompletedTask back to this handler's host. The first entry click only shows an intro,
 * guarded by a stored SettingFlags boolean; later clicks send the start message unless playback
 * loops. State is shared through the speed-up status on the host's PlayerCallBackData, which
 * onCloudSpeedUpEnd moves from SPEED_UP_BY_CLOUD to CACHE_COMPLETED.
 */
package com.alrivik.feature.video.speedup;

import android.app.Activity;
import android.content.Context;

import androidx.annotation.NonNull;

import com.alrivik.base.system.ScreenMetrics;
import com.alrivik.business.stat.StatAgent;
import com.alrivik.feature.clouddrive.member.MemberModel;
import com.alrivik.feature.clouddrive.reporter.ZenleViaManager;
import com.alrivik.feature.video.VideoPlayerView;
import com.alrivik.feature.video.player.FunctionSwitch;
import com.alrivik.feature.video.player.PlayerCallBackData;
import com.alrivik.feature.video.stat.VideoStatKeys;
import com.alrivik.feature.video.stat.VideoStatReporter;
import com.alrivik.model.SettingFlags;

import java.util.HashMap;

import util.pool2.MessageData;

public class CloudSpeedUpHandler extends SpeedUpHandler {
    /**
     * Set once the prediction has been requested, so later onPlayerShown calls on this handler
     * skip it. Nothing here resets it.
     */
    private boolean hasReportedExposure = false;

    public CloudSpeedUpHandler(@NonNull Context context, @NonNull VideoPlayerView host) {
        super(context, host);
    }

    @Override
    public String getTipText(boolean showInScreen) {
        return showInScreen ? "会员加速中" : "会员试用中";
    }

    /**
     * Sends message 29007 with entry 17 set to "video_speed_up" and entry 72 set to 17. Both the
     * later entry clicks and the tip dismissal use it.
     */
    private void notifySpeedUpStart() {
        MessageData message = MessageData.obtain();
        message.put(17, "video_speed_up");
        message.put(72, 17);
        host.handleMessage(29007, message, null);
    }

    @Override
    public void onPlayerShown() {
        // The gates run in order: support, the one-time flag, the switch that limits the entry to
        // existing cloud files, then full-screen landscape. The flag is set only after all of them
        // pass, so a portrait call does not use up the exposure.
        if (!isSpeedUpSupported()) {
            return;
        }
        if (hasReportedExposure) {
            return;
        }
        if (!FunctionSwitch.getVideoSpeedUpModel().mOnlyShowWhenCloudFileExist) {
            return;
        }
        if (!host.isFullScreen()
                || ScreenMetrics.INSTANCE.isScreenPortrait((Activity) context)) {
            return;
        }
        hasReportedExposure = true;
        PlayerCallBackData data = host.getPlayerData();
        // The result arrives in SpeedUpReportCallback, which holds this handler and the same
        // player data object.
        ZenleViaManager.getInstance().predictResource(
            host.getVideoView(), data, null,
            new SpeedUpReportCallback(this, data)
        );
    }

    @Override
    public boolean shouldShowEntry() {
        PlayerCallBackData data = host.getPlayerData();
        // An active cloud speed-up or a trial card keeps the entry visible even when
        // isSpeedUpSupported would now return false, for example while playback is blocked.
        if (data.getSpeedUpStatus() == PlayerCallBackData.SpeedUpStatus.SPEED_UP_BY_CLOUD
                || data.isTrialCard()) {
            return true;
        }
        if (!isSpeedUpSupported()) {
            return false;
        }
        // With the switch off, the entry shows for any supported video. With it on, it shows only
        // when the player flags mark the file playable, and the prediction report records the same
        // flag.
        if (!FunctionSwitch.getVideoSpeedUpModel().mOnlyShowWhenCloudFileExist) {
            return true;
        }
        return host.getPlayerData().getFlags().playable;
    }

    @Override
    public void onEntryClicked() {
        PlayerCallBackData data = host.getPlayerData();
        String memberType = MemberModel.getInstance().isSvipOrZVip() ? "SVIP" : "xianmian";

        HashMap<String, String> params = VideoStatReporter.buildPlayerParams(data);
        params.put("type", memberType);
        StatAgent.onClick(VideoStatKeys.SpeedupEntry, params);

        boolean isSvip = MemberModel.getInstance().isSuperVip();
        boolean isSvipPlus = MemberModel.getInstance().isZVip();
        // The style lookup passes isRocketScene false, so only configs that list the web scene can
        // match. The result only chooses the "normal" or "old" layout in the report.
        boolean enableStyle = SpeedUpStyleNewConfigManager.InstanceHolder.get()
                .isStyleEnabled(false, isSvip, isSvipPlus);
        params = new HashMap<>();
        params.put("topspeed_style", "0");
        params.put("layout", enableStyle ? "normal" : "old");
        VideoStatReporter.interfaceSecondReport(data, "speed_up", params);

        // On the first click the flag is written before intro message 29013 is sent. The intro
        // therefore shows once per stored setting, and that click does not start speed-up.
        boolean isIntroShown = SettingFlags.getBoolean("064049304B02A57DC7BF8E01A36BA1AF", false);
        if (!isIntroShown) {
            SettingFlags.setBoolean("064049304B02A57DC7BF8E01A36BA1AF", true);
            MessageData message = MessageData.obtain();
            message.put(45, 2);
            host.handleMessage(29013, message, null);

            params = VideoStatReporter.buildBaseParams();
            params.put("type", MemberModel.getInstance().isSvipOrZVip() ? "SVIP" : "xianmian");
            StatAgent.onExposure(VideoStatKeys.SpeedupIntro, params);
            return;
        }

        // For looping playback, a click only marks the cache complete and sends 29012. Later
        // clicks, with the status already CACHE_COMPLETED, do nothing.
        if (data.isLoopPlay()) {
            if (data.getSpeedUpStatus() != PlayerCallBackData.SpeedUpStatus.CACHE_COMPLETED) {
                data.setSpeedUpStatus(PlayerCallBackData.SpeedUpStatus.CACHE_COMPLETED);
                host.handleMessage(29012, null, null);
            }
            return;
        }
        notifySpeedUpStart();
    }

    @Override
    public void onTipDismissed() {
        HashMap<String, String> params = VideoStatReporter.buildBaseParams();
        params.put("type", MemberModel.getInstance().isSvipOrZVip() ? "SVIP" : "xianmian");
        StatAgent.onClick(VideoStatKeys.SpeedupIntro, params);

        // Dismissing the tip logs a click on the intro key, then starts speed-up the way a later
        // entry click would, but without the loop check.
        notifySpeedUpStart();
    }

    @Override
    public void onCloudSpeedUpEnd() {
        PlayerCallBackData data = host.getPlayerData();
        // Only a running cloud speed-up is ended. It becomes CACHE_COMPLETED with the trial card
        // set, which keeps shouldShowEntry true. No host message is sent here.
        if (data.getSpeedUpStatus() != PlayerCallBackData.SpeedUpStatus.SPEED_UP_BY_CLOUD) {
            return;
        }
        data.setSpeedUpStatus(PlayerCallBackData.SpeedUpStatus.CACHE_COMPLETED);
        data.setTrialCard(true);
    }
}
