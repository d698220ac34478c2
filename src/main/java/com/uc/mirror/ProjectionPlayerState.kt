/*
 * Six playback states a projection player can be in, NONE to LOADING.
 */
package com.uc.mirror

enum class ProjectionPlayerState {
    NONE,
    PLAYING,
    PAUSE,
    STOP,
    TRANSITIONING,
    LOADING
}
