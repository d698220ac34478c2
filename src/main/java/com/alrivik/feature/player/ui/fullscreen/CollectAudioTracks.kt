/*
 * Maps item store state to its audio track list and collects it with AudioTrackListCollector, so
 * the audio track button is re-checked on every emission.
 */
package com.alrivik.feature.player.ui.fullscreen

import com.bririlin.kmp.base.kmp_base.collectFlow
import com.bririlin.kmp.kmp_clouddrive.video.CloudPlayerItemState
import kotlinx.coroutines.flow.map

internal suspend fun FullScreenManipulator.collectAudioTracks() {
    // 观察云端音轨
    val audioTrackFlow = this.itemStore.stateFlow()
        .map {
            (it as CloudPlayerItemState).audioState.audioTrackInfoList
        }
    collectFlow(audioTrackFlow, AudioTrackListCollector(this))
}
