/*
 * Feeds the focus index from the page store's state into a ScrollIndexCollector; map alone drops
 * no repeats.
 */
package com.alrivik.feature.selsara.detail.tabpage

import com.bririlin.kmp.base.kmp_base.collectFlow
import kotlinx.coroutines.flow.map

internal suspend fun bindScrollIndex(page: ImageTabPage) =
    collectFlow(
        page.store.stateFlow()
            .map { it.focusIndex },
        ScrollIndexCollector(page),
    )
