/*
 * Immutable, serializable snapshot of playback audio: available tracks, current and last-chosen
 * track, Dolby audio and its flags, plus a derived plugin check.
 */
package com.bririlin.kmp.kmp_clouddrive.video.model

import com.alrivik.feature.video.aiaudioeffect.AudioEffect
import kotlinx.serialization.Serializable

@Serializable
data class AudioState(
    val audioEffect: AudioEffect? = null,
    // 音轨信息
    val audioTrackInfoList: List<AudioTrackInfo>? = null,
    // 上一次选择的音轨索引
    val lastAudioTrackIndex: Int? = -1,
    // 当前播放的音轨信息
    val currentTrackInfo: AudioTrackInfo? = null,
    val dolbyAudio: Audio? = null, // 杜比音频
    val enableDolbyPlugin: Boolean = false,
    val dolbySelectState: Int? = 0, // 记录杜比音轨选择状态
    // 杜比音频已用于当前播放（切清晰度时杜比音轨替换了原音频）
    val isDolbyEnabled: Boolean = false,
) {
    /**
     * True only when the track list exists and contains a plugin track; a null or empty list gives
     * false.
     */
    val hasPlugin: Boolean
        get() = audioTrackInfoList?.any { it.isPlugin } == true
}
