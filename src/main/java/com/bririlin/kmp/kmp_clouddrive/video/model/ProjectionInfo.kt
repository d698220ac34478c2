/*
 * Holds casting state and play speed; any status other than Idle counts as projecting.
 */
package com.bririlin.kmp.kmp_clouddrive.video.model

data class ProjectionInfo(
    val castPageShow: Boolean = false,
    val castPageCasting: Boolean = false,
    val status: ProjectionStatus = ProjectionStatus.Idle, val playSpeed: PlaySpeed = PlaySpeed.SPEED_100
) {
    fun isProjection() = status != ProjectionStatus.Idle
}
