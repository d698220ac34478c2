package com.alrivik.feature.player.ui.fullscreen

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.repeatOnLifecycle
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.map

/**
 * Collection runs only while resumed and restarts on each resume, so the latest state is
 * reapplied.
 */
private suspend fun FullScreenManipulator.initData13() {
    lifecycle.repeatOnLifecycle(Lifecycle.State.RESUMED) {
        initData13Resumed()
    }
}

private suspend fun FullScreenManipulator.initData13Resumed() {
    // Only changes of the cache segment list redraw the seek bar's cache progress.
    itemStore.itemStateFlow()
        .map { it.cacheSegInfoList }
        .distinctUntilChanged()
        .collect { bottomBarView.seekBar.setCacheProgress(it) }
}
