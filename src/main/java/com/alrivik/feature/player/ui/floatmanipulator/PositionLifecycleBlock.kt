/*
 * Keeps the playback position in the floating controls up to date. While resumed, it passes each
 * distinct position from the store to PlaybackPositionCollector, and collection restarts on every
 * resume.
 */
package com.alrivik.feature.player.ui.floatmanipulator

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.repeatOnLifecycle
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.map

/**
 * 同步播放进度
 */
internal suspend fun FloatingMiniManipulator.collectPositionWhileResumed() {
    lifecycle.repeatOnLifecycle(Lifecycle.State.RESUMED) {
        // Only the position is mapped, so a change in duration alone does not redraw the progress
        // here.
        itemStore.stateFlow()
            .map { it.curPosition }
            .distinctUntilChanged()
            .collect(PlaybackPositionCollector(this@collectPositionWhileResumed))
    }
}
