/*
 * Feeds each item id list from the page store's state into an ItemListCollector.
 */
package com.alrivik.feature.selsara.detail.tabpage

import com.bririlin.kmp.base.kmp_base.collectFlow
import kotlinx.coroutines.flow.map

internal suspend fun bindItemList(page: ImageTabPage) =
    collectFlow(
        page.store.stateFlow()
            .map { it.itemIdList },
        ItemListCollector(page),
    )
