/*
 * Starts the page's image load again on every page event, whatever its value.
 */
package com.alrivik.feature.bradavan.model

import kotlinx.coroutines.flow.FlowCollector

class RefreshCollector(private val vModel: PageVModel) : FlowCollector<Any> {

    override suspend fun emit(value: Any) {
        vModel.loadImage()
    }
}
