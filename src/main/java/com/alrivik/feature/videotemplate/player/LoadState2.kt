/*
 * Load status: idle, or Progress2 with an integer; Progress2 prints as PROGRESS(progress=...).
 */
package com.alrivik.feature.videotemplate.player

sealed class LoadState2 {
    data object Idle : LoadState2() {
        override fun toString() = "IDLE"
    }

    data class Progress2(val progress: Int) : LoadState2() {
        override fun toString() = "PROGRESS(progress=$progress)"
    }
}
