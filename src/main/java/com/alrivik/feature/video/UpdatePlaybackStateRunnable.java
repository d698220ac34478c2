/*
 * Recomputes the player data's HDR flag. It is true only while playing, not blocked, and with a
 * video url that VideoUtil does not treat as a blob url; a paused video, for example, sets it
 * false.
 */
package com.alrivik.feature.video;

import com.alrivik.feature.video.player.PlayerCallBackData;

import app.video.VideoUtil;

public final class UpdatePlaybackStateRunnable implements Runnable {
    public final BaseVideoViewPresenter presenter;

    public UpdatePlaybackStateRunnable(BaseVideoViewPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public final void run() {
        PlayerCallBackData data = presenter.player.getPlayerData();
        boolean enabled = data.isPlaying() && !data.isPlaybackBlocked() && !VideoUtil.isBlobUrl(data.getVideoUrl());
        data.setHdrEnabled(enabled);
    }
}
