/*
 * Forwards each audio track selection from AudioTrackAdapter to
 * VideoAudioTrackPanel.selectAudioTrack, passing the track info and whether the user made it.
 */
package com.alrivik.feature.player.ui.layers

import player.audiotrack.AudioTrackAdapter
import com.bririlin.kmp.kmp_clouddrive.video.model.AudioTrackInfo

class AudioTrackSelectListener(private val panel: VideoAudioTrackPanel) :
    AudioTrackAdapter.AudioTrackListener {
    override fun onAudioTrackSelected(index: Int, audioTrackInfo: AudioTrackInfo, fromUser: Boolean) {
        panel.selectAudioTrack(audioTrackInfo, fromUser)
    }
}
