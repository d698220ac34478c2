/*
 * Dispatches a Word view-time update whenever the state holds a Word document with a non-empty id
 * while the tab index is 2.
 */
package com.alrivik.feature.selsara.detail.tabpage

import com.bririlin.kmp.base.kmp_base.VmPair
import com.bririlin.scank.feature.asset.model.AssetDocItem
import com.bririlin.scank.feature.assetedit.UpdateWordViewTimeAction
import kotlinx.coroutines.flow.FlowCollector

/**
 * Word 页签（下标 2）有文档时更新查看时间
 */
internal class WordViewTimeCollector(private val page: OfficeTabPage) : FlowCollector<VmPair<AssetDocItem?, Int>> {
    override suspend fun emit(value: VmPair<AssetDocItem?, Int>) {
        val docId = value.first?.docId
        // For example, index 2 with no Word item, or index 3 with one, dispatches nothing.
        if (!docId.isNullOrEmpty() && value.second == 2) {
            page.store.dispatch(UpdateWordViewTimeAction())
        }
    }
}
