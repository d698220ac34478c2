/*
 * A single compile-time module code for the cloud drive player.
 */
package com.bririlin.kmp.kmp_clouddrive.video.model

object BModule {
    const val NEW_CLOUD_DRIVE_PLAYER = 8
}
