/*
 * Serializable record of a video file path with its height, width and rotation.
 */
package com.bririlin.kmp.kmp_clouddrive.video.model

import kotlinx.serialization.Serializable

@Serializable
data class DownloadResolutionModel(
  val filePath: String,
  val videoHeight: Int,
  val videoWidth: Int,
  val videoRotate: Int
)
