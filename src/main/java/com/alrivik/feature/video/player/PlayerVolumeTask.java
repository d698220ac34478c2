/*
 * Carries a player, a volume and a mute flag so that MediaPlayer.applyScaleState can run later as
 * a Runnable; run uses the values captured at construction.
 */
package com.alrivik.feature.video.player;

public final class PlayerVolumeTask implements Runnable {
    public final MediaPlayer player;
    public final float volume;
    public final boolean muted;

    public PlayerVolumeTask(MediaPlayer player, float volume, boolean muted) {
        this.player = player;
        this.volume = volume;
        this.muted = muted;
    }

    @Override
    public final void run() {
        float volume = this.volume;
        boolean muted = this.muted;
        MediaPlayer.applyScaleState(player, volume, muted);
    }
}
