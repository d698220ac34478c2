/*
 * Notifies ocrDataManager whenever a state carries a Word item, an Excel item or a non-empty file
 * name.
 */
package com.alrivik.feature.selsara.detail.tabpage

import com.bririlin.kmp.base.kmp_base.VmTriple
import com.bririlin.scank.feature.asset.model.AssetDocItem
import kotlinx.coroutines.flow.FlowCollector

/**
 * 有 Word、Excel 文档或文件名时通知 ocrDataManager
 */
internal class OcrDocInfoCollector(private val page: OfficeTabPage) : FlowCollector<VmTriple<AssetDocItem?, AssetDocItem?, String?>> {
    override suspend fun emit(value: VmTriple<AssetDocItem?, AssetDocItem?, String?>) {
        // Any one present value triggers the call, and only a state where all three are absent
        // skips it.
        if (value.first != null || value.second != null || !value.third.isNullOrEmpty()) {
            page.ocrDataManager.onDocInfoChanged()
        }
    }
}
