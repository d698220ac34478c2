/*
 * Handles a tap on the floating-audio control. With overlay permission, the presenter switches
 * straight to the Audio shell mode; otherwise an overlay-permission dialog is shown, and its
 * choice goes to an AudioModeChoiceListener holding the same presenter. After either branch it
 * reports statistics from the presenter's player data. The presenter's context and player are read
 * when the listener runs, not when it is built.
 */
package com.alrivik.feature.video;

import android.content.Context;

import com.bririlin.browser.R;
import com.alrivik.business.stat.StatAgent;
import com.alrivik.feature.video.constant.VideoConstant;
import com.alrivik.feature.video.player.PlayerCallBackData;
import com.alrivik.feature.video.player.state.MediaPlayerStateData;
import com.alrivik.feature.video.stat.VideoStatKeys;
import com.alrivik.feature.video.stat.VideoStatReporter;
import com.alrivik.ui.resource.ResourceUtil;

import device.compat.PermissionUtils;
import app.video.PermissionDialogHelper;

import java.util.HashMap;

public final class FloatingAudioClickListener implements Runnable {
    public final BaseVideoViewPresenter presenter;

    public FloatingAudioClickListener(BaseVideoViewPresenter baseVideoViewPresenter) {
        this.presenter = baseVideoViewPresenter;
    }

    @Override
    public final void run() {
        HashMap<String, String> map;
        BaseVideoViewPresenter baseVideoViewPresenter = this.presenter;
        if (PermissionUtils.hasFloatWindowPermission(baseVideoViewPresenter.context)) {
            baseVideoViewPresenter.onShellModeChanged(VideoConstant.ShellMode.Audio);
        } else {
            Context context = baseVideoViewPresenter.context;
            AudioModeChoiceListener audioModeChoiceListener = new AudioModeChoiceListener(baseVideoViewPresenter);
            PermissionDialogHelper.showOverlayPermissionDialog(context, ResourceUtil.getString(R.string.system_alert_window_permission_dialog_title_audio), ResourceUtil.getString(R.string.system_alert_window_permission_dialog_content_audio), audioModeChoiceListener);
        }
        // Statistics are sent right after the branch above, without waiting for the dialog, so a
        // tap is counted even if the user then declines the permission.
        PlayerCallBackData playerCallBackData = baseVideoViewPresenter.player.getPlayerData();
        if (playerCallBackData == null) {
            int zeroCode = VideoStatReporter.ZERO_CODE;
        } else {
            map = VideoStatReporter.buildPlayerParams(playerCallBackData);
            StatAgent.trackEventWithMap(VideoStatKeys.VideoToolAudio, map);
        }
        // Reported even when player data was null above, using a fresh lookup instead of the
        // earlier value.
        VideoStatReporter.reportDisplayModeChange(MediaPlayerStateData.DisplayStatus.FloatingAudio, "icon_click", baseVideoViewPresenter.player.getPlayerData());
    }
}
