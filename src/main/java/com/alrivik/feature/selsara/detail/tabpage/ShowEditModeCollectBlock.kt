/*
 * Feeds the showEditMode field of the store state into collectFlow through a
 * ShowEditModeCollector.
 */
package com.alrivik.feature.selsara.detail.tabpage

import com.bririlin.kmp.base.kmp_base.collectFlow
import kotlinx.coroutines.flow.map

internal suspend fun OfficeTabPage.initDataShowEditMode() {
    collectFlow(store.state.map { value -> value.showEditMode }, ShowEditModeCollector(this))
}
