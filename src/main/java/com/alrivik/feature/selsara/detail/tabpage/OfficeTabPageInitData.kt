/*
 * Suspends while feeding store state through the mapped flow into this page's document collector.
 */
package com.alrivik.feature.selsara.detail.tabpage

import com.bririlin.kmp.base.kmp_base.collectFlow

internal suspend fun OfficeTabPage.collectOcrDocInfo() {
    val mappedFlow = OfficeTabPageMappedFlow(store.state)
    collectFlow(mappedFlow, OfficeTabPageDocCollector(this))
}
