/*
 * Feeds the page store's state, narrowed by EditModeFlow, into EditModeCollector through
 * collectFlow.
 */
package com.alrivik.feature.selsara.detail.tabpage

import com.bririlin.kmp.base.kmp_base.collectFlow

class EditModeBinder(
    private val page: ImageTabPage,
) {
    suspend fun bind() {
        val editModeFlow = EditModeFlow(page.store.state)
        collectFlow(editModeFlow, EditModeCollector(page))
    }
}
