/*
 * Connects the store's state, through ThumbVisibilityFlow, to ThumbVisibilityCollector via
 * collectFlow.
 */
package com.alrivik.feature.selsara.detail.tabpage

import com.bririlin.kmp.base.kmp_base.collectFlow

class ThumbVisibilityBinder(
    private val page: ImageTabPage,
) {
    suspend fun bind() {
        val thumbVisibilityFlow = ThumbVisibilityFlow(page.store.state)
        collectFlow(thumbVisibilityFlow, ThumbVisibilityCollector(page))
    }
}
