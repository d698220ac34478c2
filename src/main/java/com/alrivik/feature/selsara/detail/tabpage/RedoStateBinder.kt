/*
 * Reduces each store state to its canRedo flag and passes that Boolean flow to collectFlow, where
 * RedoViewUpdater dims or restores the redo icon.
 */
package com.alrivik.feature.selsara.detail.tabpage

import com.bririlin.kmp.base.kmp_base.collectFlow
import kotlinx.coroutines.flow.map

internal class RedoStateBinder(private val page: ImageTabPage) {
    suspend fun bind() {
        collectFlow(
            page.store.stateFlow().map { it.canRedo },
            RedoViewUpdater(page)
        )
    }
}
