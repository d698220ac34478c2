/*
 * Passes each emitted focus index, unchanged, to the page helper of the OCR data manager.
 */
package com.alrivik.feature.selsara.detail.tabpage

import kotlinx.coroutines.flow.FlowCollector

internal class FocusIndexCollector(
    private val page: OfficeTabPage,
) : FlowCollector<Int> {
    override suspend fun emit(value: Int) {
        page.ocrDataManager.pageHelper.onFocusIndexChanged(value)
    }
}
