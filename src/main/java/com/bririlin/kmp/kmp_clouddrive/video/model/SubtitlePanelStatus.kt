/*
 * Integer codes 1 to 5 naming combinations of AI, external and inline subtitles.
 */
package com.bririlin.kmp.kmp_clouddrive.video.model

object SubtitlePanelStatus {
    const val NONE = 1
    const val AI = 2
    const val EXTERNAL = 3
    const val AI_AND_EXTERNAL = 4
    const val AI_AND_EXTERNAL_AND_INLINE = 5
}
