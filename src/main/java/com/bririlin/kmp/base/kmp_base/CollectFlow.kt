package com.bririlin.kmp.base.kmp_base

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

/**
 * Collects every value of the flow into the collector; suspends until the flow completes or the calling
 * coroutine is cancelled.
 */
suspend fun <T> collectFlow(flow: Flow<T>, collector: FlowCollector<T>) {
    flow.collect(collector)
}

/** The same as collectFlow(this, collector). */
suspend fun <T> Flow<T>.collectFlow(collector: FlowCollector<T>) {
    collect(collector)
}
