/*
 * Ignores the emitted audio track list itself and only asks the manipulator to re-check whether
 * its audio track button should be shown.
 */
package com.alrivik.feature.player.ui.fullscreen

import com.bririlin.kmp.kmp_clouddrive.video.model.AudioTrackInfo
import kotlinx.coroutines.flow.FlowCollector

internal class AudioTrackListCollector(private val manipulator: FullScreenManipulator) :
    FlowCollector<List<AudioTrackInfo>?> {
    override suspend fun emit(value: List<AudioTrackInfo>?) {
        // 音轨列表发生变化
        manipulator.checkAudioTrackBtnShow()
    }
}
