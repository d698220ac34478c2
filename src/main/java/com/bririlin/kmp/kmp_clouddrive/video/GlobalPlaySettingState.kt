package com.bririlin.kmp.kmp_clouddrive.video

import com.bririlin.kmp.kmp_clouddrive.video.model.AudioEffect
import com.bririlin.kmp.kmp_clouddrive.video.model.PlaySpeed

/**
 * Every field defaults to null, so a bare instance carries no setting.
 */
data class GlobalPlaySettingState(
    val playSpeed: PlaySpeed? = null,
    val resolutionName: String? = null,
    val audioEffect: AudioEffect? = null,
)
