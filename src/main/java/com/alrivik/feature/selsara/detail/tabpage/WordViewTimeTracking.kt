/*
 * Maps each store state to its Word document item and tab index, and passes the pairs to
 * WordViewTimeCollector.
 */
package com.alrivik.feature.selsara.detail.tabpage

import com.bririlin.kmp.base.kmp_base.VmPair
import com.bririlin.kmp.base.kmp_base.collectFlow
import kotlinx.coroutines.flow.map

internal suspend fun OfficeTabPage.collectWordViewTime() {
    store.stateFlow().map { VmPair(it.wordDocItem, it.tabIndex) }.collectFlow(WordViewTimeCollector(this))
}
