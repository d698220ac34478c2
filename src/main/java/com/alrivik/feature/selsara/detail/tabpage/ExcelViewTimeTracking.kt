/*
 * Maps each store state to its Excel document item and tab index, and passes the pairs to
 * ExcelViewTimeCollector.
 */
package com.alrivik.feature.selsara.detail.tabpage

import com.bririlin.kmp.base.kmp_base.VmPair
import com.bririlin.kmp.base.kmp_base.collectFlow
import kotlinx.coroutines.flow.map

internal suspend fun OfficeTabPage.collectExcelViewTime() {
    store.stateFlow().map { VmPair(it.excelDocItem, it.tabIndex) }.collectFlow(
        ExcelViewTimeCollector(this)
    )
}
