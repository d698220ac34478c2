/*
 * While resumed, pairs the current resolution with the audio state and sends the pair to
 * ResolutionAudioCollector; distinctUntilChanged on the pair means a change to either half
 * triggers one update.
 */
package com.alrivik.feature.player.ui.fullscreen

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.repeatOnLifecycle
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.map

internal suspend fun FullScreenManipulator.initData15() {
    lifecycle.repeatOnLifecycle(Lifecycle.State.RESUMED) {
        initData15Resumed()
    }
}

private suspend fun FullScreenManipulator.initData15Resumed() {
    itemStore.stateFlow()
        .map { it.currentResolution to it.audioState }
        .distinctUntilChanged()
        .collect(ResolutionAudioCollector(this@initData15Resumed))
}
