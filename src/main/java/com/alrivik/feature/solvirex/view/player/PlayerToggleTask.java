package com.alrivik.feature.solvirex.view.player;

public final class PlayerToggleTask implements Runnable {
    public final PlayerHolder host;

    public PlayerToggleTask(PlayerHolder playerHolder) {
        this.host = playerHolder;
    }

    @Override
    public final void run() {
        PlayerHolder playerHolder = this.host;
        QkVFVideoPlayer qkVFVideoPlayer = playerHolder.player;
        // Once the player is destroyed the periodic timer is stopped instead of refreshing
        // progress, so no later tick touches a torn-down player.
        if (QkVFVideoPlayer.isDestroyed(qkVFVideoPlayer)) {
            QkVFVideoPlayer.stopTimerOf(qkVFVideoPlayer);
        } else {
            QkVFVideoPlayer.updateProgress(qkVFVideoPlayer);
        }
    }
}
