/*
 * Feeds the itemIdList field of the store state into collectFlow through an ItemIdListCollector.
 */
package com.alrivik.feature.selsara.detail.tabpage

import com.bririlin.kmp.base.kmp_base.collectFlow
import kotlinx.coroutines.flow.map

internal suspend fun OfficeTabPage.initDataItemIdList() {
    collectFlow(store.state.map { value -> value.itemIdList }, ItemIdListCollector(this))
}
