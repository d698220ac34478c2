/*
 * Subtitle state: whether subtitles show, on by default, and their settings.
 */
package com.bririlin.kmp.kmp_clouddrive.video

import com.bririlin.kmp.kmp_clouddrive.video.model.SubtitleSettingInfo

data class GlobalSubtitleState(
    val show: Boolean = true,
    val setting: SubtitleSettingInfo = SubtitleSettingInfo(),
)
