/*
 * Dispatches an Excel view-time update whenever the state holds an Excel document with a non-empty
 * id while the tab index is 3.
 */
package com.alrivik.feature.selsara.detail.tabpage

import com.bririlin.kmp.base.kmp_base.VmPair
import com.bririlin.scank.feature.asset.model.AssetDocItem
import com.bririlin.scank.feature.assetedit.UpdateExcelViewTimeAction
import kotlinx.coroutines.flow.FlowCollector

/**
 * Excel 页签（下标 3）有文档时更新查看时间
 */
internal class ExcelViewTimeCollector(private val page: OfficeTabPage) : FlowCollector<VmPair<AssetDocItem?, Int>> {
    override suspend fun emit(value: VmPair<AssetDocItem?, Int>) {
        val docId = value.first?.docId
        // For example, index 3 with a null item, or index 2 with a document, dispatches nothing.
        if (!docId.isNullOrEmpty() && value.second == 3) {
            page.store.dispatch(UpdateExcelViewTimeAction())
        }
    }
}
