package com.alrivik.feature.player.ui.fullscreen

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.repeatOnLifecycle
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.map

/**
 * Orientation collector — handles screen orientation changes: title bar layout,
 * status bar compact mode, side bar buttons, bottom bar portrait layout,
 * SVIP+ tip button. Keyed by orientation value with distinctUntilChanged.
 */
internal suspend fun FullScreenManipulator.collectOrientationOnResumed() =
    lifecycle.repeatOnLifecycle(Lifecycle.State.RESUMED) {
        // distinctUntilChanged keeps the layout work below from rerunning on state emissions where
        // the orientation is unchanged, but each resume re-emits the current orientation once.
        pageStore.state.map { it.screenOrientation }.distinctUntilChanged().collect(OrientationCollector(this@collectOrientationOnResumed))
    }
