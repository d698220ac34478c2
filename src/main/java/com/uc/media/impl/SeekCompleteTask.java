/*
 * A Runnable that reports a finished seek by calling onSeekComplete on the held player, passing
 * the player itself as the source.
 */
package com.uc.media.impl;

import com.uc.media.MediaPlayer;

public final class SeekCompleteTask implements Runnable {
    public final NativeMediaPlayer mPlayer;

    public SeekCompleteTask(NativeMediaPlayer player) {
        this.mPlayer = player;
    }

    @Override
    public final void run() {
        BasicMediaPlayer player = this.mPlayer;
        player.onSeekComplete((MediaPlayer) player);
    }
}
