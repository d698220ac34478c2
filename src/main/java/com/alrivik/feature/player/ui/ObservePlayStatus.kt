/*
 * Feeds each play status derived from the item state into PlayStatusCollector, restarting
 * collection each time the lifecycle returns to RESUMED.
 */
package com.alrivik.feature.player.ui

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.repeatOnLifecycle
import com.bririlin.kmp.base.kmp_base.collectFlow

/**
 * 在 Lifecycle RESUMED 状态下收集播放状态。
 */
internal suspend fun Manipulator.observePlayStatus() {
    lifecycle.repeatOnLifecycle(Lifecycle.State.RESUMED) {
        PlayStatusFlow(itemStore.itemStateFlow())
            .collectFlow(PlayStatusCollector(this@observePlayStatus))
    }
}
