/*
 * Feeds the focusIndex field of the store state into collectFlow through a FocusIndexCollector.
 */
package com.alrivik.feature.selsara.detail.tabpage

import com.bririlin.kmp.base.kmp_base.collectFlow
import kotlinx.coroutines.flow.map

internal suspend fun OfficeTabPage.initDataFocusIndex() {
    collectFlow(store.state.map { value -> value.focusIndex }, FocusIndexCollector(this))
}
