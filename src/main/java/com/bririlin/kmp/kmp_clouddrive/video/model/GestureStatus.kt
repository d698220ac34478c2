package com.bririlin.kmp.kmp_clouddrive.video.model

/**
 * Three press phases, from idle through start to end.
 */
enum class GestureStatus {
  PRESS_IDLE,
  PRESS_START,
  PRESS_END
}
