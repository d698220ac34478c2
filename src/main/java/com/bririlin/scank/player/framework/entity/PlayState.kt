/*
 * Player states; StartPauseProgressComponent chooses its icons and tap actions from them.
 */
package com.bririlin.scank.player.framework.entity

enum class PlayState {
    READY,
    PLAYING,
    PAUSE,
    BUFFERING,
    COMPLETED,
    ERROR,
    UNKNOWN
}
