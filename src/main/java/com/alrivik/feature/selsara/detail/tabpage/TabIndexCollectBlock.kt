/*
 * Feeds the tabIndex field of the store state into collectFlow through a TabIndexCollector.
 */
package com.alrivik.feature.selsara.detail.tabpage

import com.bririlin.kmp.base.kmp_base.collectFlow
import kotlinx.coroutines.flow.map

internal suspend fun OfficeTabPage.initDataTabIndex() {
    collectFlow(store.state.map { value -> value.tabIndex }, TabIndexCollector(this))
}
