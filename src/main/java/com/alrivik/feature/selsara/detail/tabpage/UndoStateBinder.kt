package com.alrivik.feature.selsara.detail.tabpage

import com.bririlin.kmp.base.kmp_base.collectFlow
import kotlinx.coroutines.flow.map

internal class UndoStateBinder(private val page: ImageTabPage) {
    suspend fun bind() {
        // Each canUndo value drives the undo icon tint; suspends for the collection.
        collectFlow(
            page.store.stateFlow().map { it.canUndo },
            UndoViewUpdater(page)
        )
    }
}
