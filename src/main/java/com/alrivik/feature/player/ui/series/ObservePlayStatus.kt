/*
 * Watches the item store's play status and hands each change to PlayStatusCollector, skipping
 * repeated values.
 */
package com.alrivik.feature.player.ui.series

import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.map

internal suspend fun SeriesMiniManipulator.observePlayStatus() {
    itemStore.state.map {
        it.playStatus
    }.distinctUntilChanged().collect(PlayStatusCollector(this))
}
