/*
 * Reloads the page image for each page event collected.
 */
package com.alrivik.feature.bradavan.model

class RefreshLoop(private val vModel: PageVModel) {
    suspend fun run() {
        vModel.pageEvents.collect(RefreshCollector(vModel))
    }
}
