/*
 * Turns a stream of load statuses into one web-layer notification, using the page model's loaded
 * flag as the guard; statuses other than SUCCESS or READY_TO_DRAW are ignored.
 */
package com.alrivik.feature.bradavan.model

import kotlinx.coroutines.flow.FlowCollector

class PageLoadSuccessCollector(private val vModel: PageVModel) : FlowCollector<LoadStatus> {

    // Reports the first successful load of the page only once
    override suspend fun emit(value: LoadStatus) {
        when (value) {
            LoadStatus.SUCCESS, LoadStatus.READY_TO_DRAW -> {
                if (vModel.isLoaded()) return
                vModel.bradaVanVModel.webLayerVModel.onPageLoadSuccess(vModel.picInfo)
                // If the callback throws, the flag stays unset.
                vModel.setLoaded(true)
            }
            else -> {}
        }
    }
}
