/*
 * Six data-free singleton player states (Idle, Preparing, Prepared, Playing, Pause, Error), each
 * overriding toString with a fixed uppercase label; being sealed, when-expressions over them can
 * be exhaustive.
 */
package com.alrivik.feature.videotemplate.player

sealed class PlayerState2 {
    data object Idle : PlayerState2() {
        override fun toString() = "IDLE"
    }

    data object Preparing : PlayerState2() {
        override fun toString() = "PREPARING"
    }

    data object Prepared : PlayerState2() {
        override fun toString() = "PREPARED"
    }

    data object Playing : PlayerState2() {
        override fun toString() = "PLAYING"
    }

    data object Pause : PlayerState2() {
        override fun toString() = "PAUSE"
    }

    data object Error : PlayerState2() {
        override fun toString() = "ERROR"
    }
}
