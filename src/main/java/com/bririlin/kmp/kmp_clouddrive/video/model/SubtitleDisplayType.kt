/*
 * Integer codes for four subtitle display kinds, numbered 1 to 4 in declared order.
 */
package com.bririlin.kmp.kmp_clouddrive.video.model

object SubtitleDisplayType {
    const val HEADER = 1
    const val CONTENT = 2
    const val FOOTER = 3
    const val SETTING = 4
}
