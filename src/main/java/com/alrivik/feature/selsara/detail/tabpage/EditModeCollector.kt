/*
 * Applies each edit-mode flag to the page only while the store's current tab index is 0. Flags
 * that arrive while another tab is active are dropped, not replayed later.
 */
package com.alrivik.feature.selsara.detail.tabpage

import kotlinx.coroutines.flow.FlowCollector

class EditModeCollector(
    private val page: ImageTabPage,
) : FlowCollector<Boolean> {
    override suspend fun emit(value: Boolean) {
        if (page.store.state.value.tabIndex == 0) {
            page.showEditModeChange(value)
        }
    }
}
