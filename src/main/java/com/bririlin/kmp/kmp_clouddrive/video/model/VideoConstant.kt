/*
 * Dolby selection modes 0 to 2 and the Dolby audio type string.
 */
package com.bririlin.kmp.kmp_clouddrive.video.model

object VideoConstant {
    val DOLBY_SELECT_DEFAULT = 0
    val DOLBY_SELECT_WITHOUT_ANIMATION = 1
    val DOLBY_SELECT_WITH_ANIMATION = 2

    val DOLBY_TYPE = "dolby_eac3"
}
