/*
 * Suspends while collecting the item store's event flow, handing each event to
 * FullScreenEventCollector.
 */
package com.alrivik.feature.player.ui.fullscreen

internal suspend fun FullScreenManipulator.collectEvents() {
    // 观察事件流
    this.itemStore.eventFlow().collect(FullScreenEventCollector(this))
}
