/*
 * Forwards the float-window pause and full-screen restore effects from the page store to
 * SeriesVideoPage and ignores every other effect. repeatOnLifecycle collects only while the
 * lifecycle is at least CREATED, and run suspends until the lifecycle is destroyed.
 */
package com.alrivik.feature.player

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.repeatOnLifecycle
import app.cloudvideo.PlayerEvent2

class SeriesVideoPageUiEvents(private val page: SeriesVideoPage) {
    suspend fun run() {
        page.lifecycle.repeatOnLifecycle(Lifecycle.State.CREATED) {
            page.viewModel.pageStore.effectFlow.collect { event ->
                when (event) {
                    is PlayerEvent2.PauseForFloatEvent -> {
                        page.pauseForFloat()
                    }

                    is PlayerEvent2.RestoreFullScreenEvent -> {
                        page.restoreFullScreen()
                    }
                }
            }
        }
    }
}
