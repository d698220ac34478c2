/*
 * Listener that, on a volume change, sets the engine's left and right volume to 1.0 and then
 * unregisters the player's volume observer if one exists.
 */
package com.alrivik.feature.video.player;

import com.alrivik.feature.video.PlayerEngine;
import com.alrivik.feature.video.VideoViewAdapter;
import com.alrivik.feature.video.player.volume.VolumeChangeObserver;

class VolumeListener implements VolumeChangeObserver.VolumeListener {
    final MediaPlayer player;

    VolumeListener(MediaPlayer mediaPlayer) {
        this.player = mediaPlayer;
    }

    @Override // com.alrivik.feature.video.player.volume.VolumeChangeObserver.VolumeListener
    public void onVolumeChanged(int volume) {
        MediaPlayer player = this.player;
        VideoViewAdapter engine = player.videoPlayer;
        // A non-null engine must be a PlayerEngine, or the cast inside throws ClassCastException.
        if (engine != null) {
            ((PlayerEngine) engine).setVolume(1.0f, 1.f);
        }
        if (MediaPlayer.getVolumeObserver(player) != null) {
            MediaPlayer.getVolumeObserver(player).unregister();
        }
    }
}
