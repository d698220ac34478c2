package com.alrivik.feature.player.serieswindow

import com.bririlin.kmp.base.kmp_base.mvi.MviEvent
import kotlinx.coroutines.flow.FlowCollector

/** Forwards page events to the adapter's window event handling. */
internal object PageEventCollector : FlowCollector<MviEvent> {
    override suspend fun emit(value: MviEvent) {
        // Every event is passed on unfiltered; the adapter decides what applies.
        CloudVideoSeriesAdapter.handleWindowEvent(value)
    }
}
