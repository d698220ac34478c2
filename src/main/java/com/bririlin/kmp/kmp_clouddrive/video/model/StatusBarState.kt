/*
 * Pairs a nullable integer battery value with a nullable time string.
 */
package com.bririlin.kmp.kmp_clouddrive.video.model

data class StatusBarState(
    val battery: Int?,
    val time: String?
)
