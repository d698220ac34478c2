/*
 * Collects the page store's event stream with a TipsCollector, suspending until that collection
 * ends or is cancelled.
 */
package com.alrivik.feature.player.ui.fullscreen

internal class TipsCollectionBlock(
    private val manipulator: FullScreenManipulator,
) {

    suspend fun run() {
        manipulator.pageStore.eventFlow()
            .collect(TipsCollector(manipulator))
    }
}
