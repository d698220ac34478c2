/*
 * Clears the page model's picture info for every status pair collected, ignoring the pair's
 * values.
 */
package com.alrivik.feature.bradavan.model

import kotlinx.coroutines.flow.FlowCollector

class ClearCollector(private val vModel: PageVModel) : FlowCollector<Pair<LoadStatus, LoadStatus>> {

    override suspend fun emit(value: Pair<LoadStatus, LoadStatus>) {
        vModel.picInfo.clear()
    }
}
