/*
 * Runnable that hands the presenter's current subtitle file, tagged with the video id, to the
 * player as message 300043, then refreshes the full-screen state. It returns at once when no
 * subtitle info is set, and it recycles the pooled parameter once handleMessage returns.
 */
package com.alrivik.feature.video;

import util.pool2.MessageData;

public final class SubtitleSwitchTask implements Runnable {
    public final BaseVideoViewPresenter presenter;
    public final String videoId;

    public SubtitleSwitchTask(BaseVideoViewPresenter presenter, String videoId) {
        this.presenter = presenter;
        this.videoId = videoId;
    }

    @Override
    public void run() {
        if (presenter.player.getPlayerData().getSubtitleInfo() == null) {
            return;
        }
        MessageData param = MessageData.obtain();
        param.put(92, videoId);
        param.put(26, presenter.player.getPlayerData().getSubtitleInfo().filePath);
        presenter.player.handleMessage(300043, param, null);
        param.recycle();
        presenter.notifyFullScreenChange(presenter.isLandscapeAutoResume());
    }

}
