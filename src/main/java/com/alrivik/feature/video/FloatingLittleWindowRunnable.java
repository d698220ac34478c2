/*
 * Switches the video to the little floating window, or shows the overlay permission dialog when
 * permission is missing; LittleWinCallback handles the dialog's outcome. It then sends stats. When
 * fromClick is set, it sends a click stat and a little-window tool event built from the player
 * data. It always sends a display-mode change to FloatingLittle with source "icon_click" and a
 * click stat carrying page url, video url and duration.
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

public final class FloatingLittleWindowRunnable implements Runnable {
    /**
     * Gates the extra click stats sent in run.
     */
    public final boolean fromClick;

    public final BaseVideoViewPresenter presenter;

    public FloatingLittleWindowRunnable(BaseVideoViewPresenter presenter, boolean fromClick) {
        this.presenter = presenter;
        this.fromClick = fromClick;
    }

    @Override
    public final void run() {
        final BaseVideoViewPresenter presenter = this.presenter;
        // With permission, the mode changes at once. Without it, no mode change happens here and
        // the dialog listener decides.
        if (PermissionUtils.hasFloatWindowPermission(presenter.context)) {
            presenter.onShellModeChanged(VideoConstant.ShellMode.Little);
        } else {
            Context context = presenter.context;
            LittleWinCallback listener = new LittleWinCallback(presenter);

            String title = ResourceUtil.getString(R.string.system_alert_window_permission_dialog_title);
            String message = ResourceUtil.getString(R.string.system_alert_window_permission_dialog_content_littlewin);
            PermissionDialogHelper.showOverlayPermissionDialog(context, title, message, listener);
        }

        final boolean fromClick = this.fromClick;
        if (fromClick) {
            HashMap<String, String> params = new HashMap<>();
            params.put("from", String.valueOf(fromClick));
            StatAgent.sendImportantStat("video", "vid_cli_lit_w", params);
            PlayerCallBackData callBackData = presenter.player.getPlayerData();
            // Without player data, the tool event is skipped.
            if (callBackData == null) {
                int flag = VideoStatReporter.DEFAULT_VALUE;
            } else {
                HashMap<String, String> packet = VideoStatReporter.buildPlayerParams(callBackData);
                StatAgent.trackEventWithMap(VideoStatKeys.VideoToolLittleWindow, packet);

            }
        }

        MediaPlayerStateData.DisplayStatus status = MediaPlayerStateData.DisplayStatus.FloatingLittle;
        String source = "icon_click";
        // These reports run in both branches, including when only the dialog was shown and the
        // switch has not happened yet.
        PlayerCallBackData callBackData = presenter.player.getPlayerData();
        VideoStatReporter.reportDisplayModeChange(status, source, callBackData);
        String videoUrl = presenter.player.getVideoUrl();
        String pageUrl = presenter.player.getPageUrl();
        int duration = presenter.player.getDuration();
        // Any exception while building or sending this stat is caught and ignored. The mode switch
        // above has already run by this point.
        try {
            HashMap<String, String> params = new HashMap<>();
            params.put("v_pu", pageUrl);
            params.put("v_vu", videoUrl);
            params.put("v_dur", String.valueOf(duration));
            StatAgent.sendImportantStat("video", "click_litter_win", params);
        } catch (Exception e) {
        }
    }
}
