/*
 * One progress tick posted by a player's timer. It stops the timer once the player is destroyed
 * and otherwise refreshes progress.
 */
package com.talvovex.player;

public final class ProgressTickTask implements Runnable {
    public final ASMediaPlayer owner;

    public ProgressTickTask(ASMediaPlayer owner) {
        this.owner = owner;
    }

    @Override // java.lang.Runnable
    public final void run() {
        ASMediaPlayer player = owner;
        if (ASMediaPlayer.readDestroyed(player)) {
            ASMediaPlayer.stopTimer(player);
        } else {
            ASMediaPlayer.tickProgress(player);
        }
    }
}
