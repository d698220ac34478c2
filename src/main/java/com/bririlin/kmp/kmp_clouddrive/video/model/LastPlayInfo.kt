package com.bririlin.kmp.kmp_clouddrive.video.model

import kotlinx.serialization.Serializable

@Serializable
data class LastPlayInfo(
  val time: Int = 0,
  /** The last play position in milliseconds, set by the client from time (seconds). */
  val playTs: Int = 0,
) {
  /**
   * Alias of time, so both always read the same value, 0 when the input omits it.
   */
  val lastPosition: Int
    get() = time
}
