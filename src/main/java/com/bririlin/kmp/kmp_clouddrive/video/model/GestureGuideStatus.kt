package com.bririlin.kmp.kmp_clouddrive.video.model

/**
 * Guide states for gestures: none, long press, or page scroll.
 */
enum class GestureGuideStatus {
  NONE,
  LONG_PRESS,
  SCROLL_PAGE
}
