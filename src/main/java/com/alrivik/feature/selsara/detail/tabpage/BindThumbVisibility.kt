/*
 * Feeds a thumbnail visibility flag derived from store state into a ThumbVisibilityCollector.
 */
package com.alrivik.feature.selsara.detail.tabpage

import com.bririlin.kmp.base.kmp_base.collectFlow
import kotlinx.coroutines.flow.map

/**
 * True only for two or more items with isCertificates false; one item gives false.
 */
internal suspend fun bindThumbVisibility(page: ImageTabPage) =
    collectFlow(
        page.store.stateFlow()
            .map { it.itemIdList.size > 1 && !it.isCertificates },
        ThumbVisibilityCollector(page),
    )
