package com.bririlin.kmp.base.kmp_base

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.distinctUntilChanged

/**
 * Collects each value of the flow that differs from the one before into the collector (as FlowUtilsKt does); suspends until the flow completes or the calling
 * coroutine is cancelled.
 */
suspend fun <T> collectFlow(flow: Flow<T>, collector: FlowCollector<T>) {
    flow.distinctUntilChanged().collect(collector)
}

/** The same as collectFlow(this, collector). */
@JvmName("collectFlowExt")
suspend fun <T> Flow<T>.collectFlow(collector: FlowCollector<T>) {
    collectFlow(this, collector)
}
