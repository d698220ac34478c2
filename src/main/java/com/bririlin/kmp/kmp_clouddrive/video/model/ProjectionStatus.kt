/*
 * Lists the states a casting session can be in.
 */
package com.bririlin.kmp.kmp_clouddrive.video.model

enum class ProjectionStatus {
    Idle,
    Connecting,
    Error,
    Projecting,
    Disconnect
}
