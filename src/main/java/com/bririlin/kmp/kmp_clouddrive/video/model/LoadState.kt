package com.bririlin.kmp.kmp_clouddrive.video.model

/**
 * Five load states: IDLE, LOADING, LOADED, ERROR and NO_MORE.
 */
enum class LoadState {
  IDLE,
  LOADING,
  LOADED,
  ERROR,
  NO_MORE
}
