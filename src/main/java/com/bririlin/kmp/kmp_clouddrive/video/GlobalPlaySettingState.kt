/*
 * Holds player-wide settings for speed, resolution name and audio effect, all null by default.
 */
package com.bririlin.kmp.kmp_clouddrive.video

import com.alrivik.feature.video.aiaudioeffect.AudioEffect
import com.bririlin.kmp.kmp_clouddrive.video.model.PlaySpeed

data class GlobalPlaySettingState(
    val playSpeed: PlaySpeed? = null,
    val resolutionName: String? = null,
    val audioEffect: AudioEffect? = null,
)
