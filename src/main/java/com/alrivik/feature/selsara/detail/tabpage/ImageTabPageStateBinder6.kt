/*
 * Hands the page store's state flow, mapped through mapToBoolean6, to collectFlow along with an
 * ImageTabPageStateCollector for this page.
 */
package com.alrivik.feature.selsara.detail.tabpage

import com.bririlin.kmp.base.kmp_base.collectFlow

internal class ImageTabPageStateBinder6(private val page: ImageTabPage) {
    suspend fun bind() {
        collectFlow(page.store.stateFlow().mapToBoolean6(), ImageTabPageStateCollector(page))
    }
}
