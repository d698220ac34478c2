/*
 * When run, switches the presenter to the Little shell mode through onShellModeChanged. It makes
 * no overlay-permission check of its own.
 */
package com.alrivik.feature.video;

import com.alrivik.feature.video.constant.VideoConstant;

public final class SetLittleModeRunnable implements Runnable {
    public final BaseVideoViewPresenter presenter;

    public SetLittleModeRunnable(BaseVideoViewPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public final void run() {
        VideoConstant.ShellMode shellMode = VideoConstant.ShellMode.Little;
        presenter.onShellModeChanged(shellMode);
    }
}
