/*
 * Collects the item store's event flow into a GestureEventCollector only while the lifecycle is at
 * least RESUMED.
 */
package com.alrivik.feature.player.ui

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.repeatOnLifecycle

/**
 * 在 Lifecycle RESUMED 状态下收集手势/MVI 事件。
 */
internal suspend fun Manipulator.observeGestureEvents() {
    // repeatOnLifecycle cancels collection below RESUMED, restarts it with a new collector on each
    // resume, and suspends until the lifecycle is destroyed.
    lifecycle.repeatOnLifecycle(Lifecycle.State.RESUMED) {
        itemStore.eventFlow().collect(GestureEventCollector(this@observeGestureEvents))
    }
}
