/*
 * Serializable pair of Dolby Vision profile and level, each null unless supplied.
 */
package com.bririlin.kmp.kmp_clouddrive.video.model

import kotlinx.serialization.Serializable

@Serializable
data class DolbyVision(
  val profile: Int? = null,
  val level: Int? = null
)
