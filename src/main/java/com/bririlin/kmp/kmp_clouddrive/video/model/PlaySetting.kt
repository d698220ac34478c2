/*
 * Per-playback options: whether playback starts automatically, plus a resolution label defaulting
 * to "unknown".
 */
package com.bririlin.kmp.kmp_clouddrive.video.model

internal data class PlaySetting(
    val autoPlay: Boolean = false,
    val resolutionName: String = "unknown",
)
