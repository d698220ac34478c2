/*
 * Passes each distinct pair of current tab and current play list from the page store to the
 * tab-change handler, restarting when a newer pair arrives.
 */
package com.alrivik.feature.player

import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.map

internal suspend fun SeriesVideoPage.collectPlayTabs() {
    viewModel.pageStore.stateFlow()
        .map { it.playTabListState.currentPlayTab to it.playTabListState.currentPlayList }
        .distinctUntilChanged()
        .collectLatest {
            handlePlayTabChange(it)
        }
}
