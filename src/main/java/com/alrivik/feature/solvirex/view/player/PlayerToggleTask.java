/*
 * On each run, stops the host player's timer if the player is destroyed, and otherwise refreshes
 * its progress.
 */
package com.alrivik.feature.solvirex.view.player;

public final class PlayerToggleTask implements Runnable {
    public final QkVFVideoPlayer host;

    public PlayerToggleTask(QkVFVideoPlayer player) {
        this.host = player;
    }

    @Override
    public final void run() {
        QkVFVideoPlayer qkVFVideoPlayer = this.host;
        if (QkVFVideoPlayer.isDestroyed(qkVFVideoPlayer)) {
            QkVFVideoPlayer.stopTimerOf(qkVFVideoPlayer);
        } else {
            QkVFVideoPlayer.updateProgress(qkVFVideoPlayer);
        }
    }
}
