/*
 * Feeds each picture load status into the success collector while collection runs.
 */
package com.alrivik.feature.bradavan.model

class PageLoadSuccessLoop(private val vModel: PageVModel) {
    suspend fun run() {
        vModel.picInfo.loadStatus.collect(PageLoadSuccessCollector(vModel))
    }
}
