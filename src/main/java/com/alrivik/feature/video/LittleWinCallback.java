/*
 * Permission-dialog callback for the little-window choice. Both outcomes report the scene
 * selection with the player's data, but only a confirm also switches the presenter's shellMode to
 * Little.
 */
package com.alrivik.feature.video;

import app.video.PermissionDialogHelper;
import com.alrivik.feature.video.constant.VideoConstant.ShellMode;
import com.alrivik.feature.video.stat.VideoStatReporter;

class LittleWinCallback implements PermissionDialogHelper.PermissionCallback {
    final BaseVideoViewPresenter presenter;

    LittleWinCallback(BaseVideoViewPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onCancel() {
        // A cancel only reports and leaves shellMode as it was.
        VideoStatReporter.reportSceneSelect("littlewin", false, this.presenter.player.getPlayerData());
    }

    @Override
    public void onConfirm() {
        ShellMode newMode = ShellMode.Little;
        this.presenter.shellMode = newMode;
        VideoStatReporter.reportSceneSelect("littlewin", true, this.presenter.player.getPlayerData());
    }
}
