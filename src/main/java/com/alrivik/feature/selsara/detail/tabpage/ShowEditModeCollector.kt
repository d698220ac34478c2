/*
 * A false flag reports the edit-mode exit to the OCR data manager only when the tab index is 2 or
 * 3; a true flag does nothing.
 */
package com.alrivik.feature.selsara.detail.tabpage

import kotlinx.coroutines.flow.FlowCollector

internal class ShowEditModeCollector(
    private val page: OfficeTabPage,
) : FlowCollector<Boolean> {

    override suspend fun emit(value: Boolean) {
        // The tab index comes from the current store state when the flag arrives.
        val curIndex = page.store.state.value.tabIndex
        // Exit edit mode
        if (!value) {
            if (curIndex == 2 || curIndex == 3) {
                page.ocrDataManager.onEditModeExited()
            }
        }
    }
}
