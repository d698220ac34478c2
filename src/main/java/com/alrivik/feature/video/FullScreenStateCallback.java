/*
 * Dismiss listener for a dialog. When the dialog closes while the player is in full screen, it
 * sends message 10023 to the player; outside full screen the dismissal is ignored.
 */
package com.alrivik.feature.video;

import com.alrivik.feature.personal.mianpage.DialogConfig;

/** 弹窗关闭后：全屏时向播放器派发消息 */
public final class FullScreenStateCallback implements DialogConfig.DismissListener {
    public final BaseVideoViewPresenter presenter;

    public FullScreenStateCallback(BaseVideoViewPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public final void onDismiss() {
        BaseVideoViewPresenter presenter = this.presenter;
        if (presenter.player.isFullScreen()) {
            presenter.player.handleMessage(10023, null, null);
        }
    }
}
