/*
 * Runnable that passes the owning DelayedTask's mediaPlayer, read when it runs, to
 * MediaPlayer.tryAutoProcess.
 */
package com.alrivik.feature.video.player;

public final class RestoreTask implements Runnable {
    public final DelayedTask owner;

    public RestoreTask(DelayedTask delayedTask) {
        this.owner = delayedTask;
    }

    @Override // java.lang.Runnable
    public final void run() {
        MediaPlayer mediaPlayer = this.owner.mediaPlayer;
        MediaPlayer.tryAutoProcess(mediaPlayer);
    }
}
