/*
 * Handles the two outcomes of the audio-mode permission dialog. Confirming sets the presenter's
 * shell mode to Audio. Both confirming and cancelling report a scene-select stat with mode
 * "audio", the confirm flag and the player's current data.
 */
package com.alrivik.feature.video;

import com.alrivik.feature.video.constant.VideoConstant;
import com.alrivik.feature.video.stat.VideoStatReporter;

import app.video.PermissionDialogHelper;

class AudioModeChoiceListener implements PermissionDialogHelper.PermissionCallback {
    final BaseVideoViewPresenter presenter;

    AudioModeChoiceListener(BaseVideoViewPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onConfirm() {
        final VideoConstant.ShellMode shellMode = VideoConstant.ShellMode.Audio;
        // Sets the field directly and does not call onShellModeChanged.
        presenter.shellMode = shellMode;
        String mode = "audio";
        boolean confirmed = true;
        VideoStatReporter.reportSceneSelect(mode, confirmed, presenter.player.getPlayerData());
    }

    @Override
    public void onCancel() {
        String mode = "audio";
        boolean confirmed = false;
        VideoStatReporter.reportSceneSelect(mode, confirmed, presenter.player.getPlayerData());
    }
}
