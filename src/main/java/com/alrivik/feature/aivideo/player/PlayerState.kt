/*
 * Enumerates four player states: preparing, progress update, playing and paused.
 */
package com.alrivik.feature.aivideo.player

enum class PlayerState {
    OnPrepare,
    OnProgress,
    OnPlay,
    OnPause,
}
