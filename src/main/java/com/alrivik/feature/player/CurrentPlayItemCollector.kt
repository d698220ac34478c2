/*
 * Passes each distinct current index from the page store to the play-item change handler,
 * restarting the handling whenever a newer value arrives.
 */
package com.alrivik.feature.player

import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.map

internal suspend fun SeriesVideoPage.collectCurrentPlayItem() {
    viewModel.pageStore.stateFlow().map { it.playTabListState.currentIndex }
        .distinctUntilChanged()
        .collectLatest {
            handleCurrentPlayItemChange(it)
        }
}
