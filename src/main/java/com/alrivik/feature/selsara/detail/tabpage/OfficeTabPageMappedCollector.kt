package com.alrivik.feature.selsara.detail.tabpage

import com.bririlin.kmp.base.kmp_base.VmTriple
import com.bririlin.scank.feature.asset.model.AssetDocItem
import com.bririlin.scank.feature.assetedit.AssetEditState
import kotlinx.coroutines.flow.FlowCollector

/**
 * Maps each asset-edit state to its (Word item, Excel item, file name) triple, the same triple
 * OcrDocInfoTracking reads, and hands it on. The downstream triple holds no nulls, so a state that
 * lacks any of the three is not passed on.
 */
class OfficeTabPageMappedCollector(
    private val downstream: FlowCollector<VmTriple<AssetDocItem, AssetDocItem, String>>
) : FlowCollector<AssetEditState> {
    override suspend fun emit(value: AssetEditState) {
        val word = value.wordDocItem ?: return
        val excel = value.excelDocItem ?: return
        val name = value.fileName ?: return
        downstream.emit(VmTriple(word, excel, name))
    }
}
