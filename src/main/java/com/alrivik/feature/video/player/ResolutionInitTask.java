/*
 * Runnable that, when run, asks the player's current engine for option
 * "ro.instance.cache_file_path", and does nothing if no engine is set at that moment.
 */
package com.alrivik.feature.video.player;

public final class ResolutionInitTask implements Runnable {
    public final MediaPlayer player;

    public ResolutionInitTask(MediaPlayer mediaPlayer) {
        this.player = mediaPlayer;
    }

    @Override // java.lang.Runnable
    public final void run() {
        MediaPlayer mediaPlayer = this.player;
        if (mediaPlayer.videoPlayer != null) {
            mediaPlayer.videoPlayer.getOption("ro.instance.cache_file_path");
        }
    }
}
