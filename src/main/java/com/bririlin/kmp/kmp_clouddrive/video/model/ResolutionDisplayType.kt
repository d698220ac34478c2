/*
 * Holds integer codes for where a resolution entry is displayed.
 */
package com.bririlin.kmp.kmp_clouddrive.video.model

object ResolutionDisplayType {
    const val CONTENT = 1

    const val FOOTER = 2
}
