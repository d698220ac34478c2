package com.alrivik.feature.player.ui.fullscreen

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.repeatOnLifecycle
import com.bririlin.kmp.base.kmp_base.collectFlow

/**
 * Collection runs only while the lifecycle is at least RESUMED; it is cancelled on pause and
 * restarted from scratch on each resume.
 */
internal suspend fun FullScreenManipulator.collectOnResumed() =
    lifecycle.repeatOnLifecycle(Lifecycle.State.RESUMED) {
        resumedCollector()
    }

/**
 * The AI subtitle entry progress of each item state is shown on the bottom bar (hidden when null).
 */
internal suspend fun FullScreenManipulator.resumedCollector() {
    collectFlow(EntryProgressFlow(itemStore.itemStateFlow()), EntryProgressCollector(this))
}
