/*
 * Keeps the floating window's title in step with the current video title. Only distinct titles are
 * collected, and only while the lifecycle is at least RESUMED.
 */
package com.alrivik.feature.player.ui.floatmanipulator

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.repeatOnLifecycle
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.map

/**
 * 同步浮窗标题
 */
internal suspend fun FloatingMiniManipulator.collectTitleWhileResumed() {
    lifecycle.repeatOnLifecycle(Lifecycle.State.RESUMED) {
        itemStore.stateFlow()
            .map { it.curVideoTitle }
            .distinctUntilChanged()
            .collect {
                // The title is also set again each time collection restarts after a resume.
                bottomBar.setTitle(it)
            }
    }
}
