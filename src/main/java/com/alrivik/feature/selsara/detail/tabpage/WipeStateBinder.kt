/*
 * Reduces each store state to its useWipeWrite flag and passes that Boolean flow to collectFlow
 * with a WipeButtonUpdater.
 */
package com.alrivik.feature.selsara.detail.tabpage

import com.bririlin.kmp.base.kmp_base.collectFlow
import kotlinx.coroutines.flow.map

internal class WipeStateBinder(private val page: ImageTabPage) {
    suspend fun bind() {
        collectFlow(
            page.store.stateFlow().map { it.useWipeWrite },
            WipeButtonUpdater(page)
        )
    }
}
