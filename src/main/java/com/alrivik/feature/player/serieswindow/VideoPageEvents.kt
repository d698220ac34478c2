/*
 * Starts collecting a series video store's page events and two slices of its page state, routing
 * each to one of the singleton collectors.
 */
package com.alrivik.feature.player.serieswindow

import com.bririlin.kmp.base.kmp_base.collectFlow
import com.alrivik.feature.player.SeriesVideoStoreManager
import kotlinx.coroutines.flow.map

suspend fun registerPageEvents(videoVM: SeriesVideoStoreManager) {
    // collect suspends while the event flow runs, so each registration needs its own coroutine.
    videoVM.pageStore.eventFlow().collect(PageEventCollector)
}

suspend fun registerTabListEvents(videoVM: SeriesVideoStoreManager) {
    val pageState = videoVM.pageStore.stateFlow()
    // Only the tab list info field of each page state reaches TabListCollector.
    pageState.map { it.playTabListState.tabListInfo }.collectFlow(TabListCollector)
}

suspend fun registerAnthologyPanelEvents(videoVM: SeriesVideoStoreManager) {
    val pageState = videoVM.pageStore.stateFlow()
    pageState.map { it.playTabListState.anthologyPanelState }.collectFlow(AnthologyPanelCollector)
}
