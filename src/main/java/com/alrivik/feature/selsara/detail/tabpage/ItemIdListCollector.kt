/*
 * Notifies the OCR data manager each time a non-empty item ID list arrives.
 */
package com.alrivik.feature.selsara.detail.tabpage

import com.bririlin.scank.feature.assetedit.helper.ItemIdList
import kotlinx.coroutines.flow.FlowCollector

internal class ItemIdListCollector(
    private val page: OfficeTabPage,
) : FlowCollector<ItemIdList> {
    override suspend fun emit(value: ItemIdList) {
        // Empty lists are skipped, and the list itself is never passed on.
        if (!value.isEmpty()) {
            page.ocrDataManager.onItemIdListChanged()
        }
    }
}
