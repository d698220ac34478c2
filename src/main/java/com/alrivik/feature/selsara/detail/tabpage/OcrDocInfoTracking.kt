/*
 * Maps each state to its Word item, Excel item and file name, in that order, for
 * OcrDocInfoCollector.
 */
package com.alrivik.feature.selsara.detail.tabpage

import com.bririlin.kmp.base.kmp_base.VmTriple
import kotlinx.coroutines.flow.map

internal suspend fun OfficeTabPage.collectOcrDocInfo() {
    store.stateFlow()
        .map { VmTriple(it.wordDocItem, it.excelDocItem, it.fileName) }
        .collect(OcrDocInfoCollector(this))
}
