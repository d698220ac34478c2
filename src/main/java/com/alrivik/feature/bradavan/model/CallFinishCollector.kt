/*
 * Ends the entry animation when a load status pair arrives: it ignores the pair and posts the view
 * model's delayed finish.
 */
package com.alrivik.feature.bradavan.model

import com.ucweb.common.util.thread.ThreadManager
import kotlinx.coroutines.flow.FlowCollector

/**
 * Collect event
 */
internal class CallFinishCollector(private val vModel: EntryAnimVModel) : FlowCollector<Pair<LoadStatus, LoadStatus>> {
    override suspend fun emit(value: Pair<LoadStatus, LoadStatus>) {
        ThreadManager.post { vModel.callFinishDelayed() }
    }
}
