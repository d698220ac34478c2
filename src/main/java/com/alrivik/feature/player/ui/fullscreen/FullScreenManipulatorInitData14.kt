/*
 * While the lifecycle is resumed, forwards each distinct play status from the item store to
 * PlayStatusCollector; repeatOnLifecycle cancels this collection below RESUMED and restarts it on
 * resume.
 */
package com.alrivik.feature.player.ui.fullscreen

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.repeatOnLifecycle
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.map

internal suspend fun FullScreenManipulator.initData14() {
    lifecycle.repeatOnLifecycle(Lifecycle.State.RESUMED) {
        initData14Resumed()
    }
}

private suspend fun FullScreenManipulator.initData14Resumed() {
    itemStore.stateFlow()
        .map { it.playStatus }
        .distinctUntilChanged()
        .collect(PlayStatusCollector(this@initData14Resumed))
}
