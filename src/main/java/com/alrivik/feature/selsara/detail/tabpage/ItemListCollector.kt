/*
 * Applies each emitted item id list to the image, read, grid and thumbnail adapters, then sets
 * view visibility from the list's size and from the store's isCertificates and showEditMode flags
 * as read at emit time; changing only those flags does not refresh these views until the list
 * emits again.
 */
package com.alrivik.feature.selsara.detail.tabpage

import android.view.View
import com.bririlin.scank.feature.assetedit.helper.ItemIdList
import kotlinx.coroutines.flow.FlowCollector

/** Collects item list changes: updates adapters and the visibility of related views. */
class ItemListCollector(
    private val page: ImageTabPage,
) : FlowCollector<ItemIdList> {
    override suspend fun emit(value: ItemIdList) {
        page.imgListAdapter.setItems(value.list)
        page.readListAdapter.updateItems(value.list)
        page.gridAdapter.updateItems(value.list)
        page.thumbAdapter.updateItems(value.list)
        page.btnReadBookMode.visibility =
            if (value.size > 1) View.VISIBLE else View.GONE
        page.btnPageManager.visibility =
            page.btnReadBookMode.visibility
        // An empty list or a certificates state leaves the indicator's existing visibility
        // untouched, since it is never hidden here.
        if (!value.isEmpty() && !page.store.stateFlow().value.isCertificates) {
            page.indicatorView.visibility = View.VISIBLE
        }
        if (page.store.stateFlow().value.showEditMode) {
            page.bottomSplitView.visibility = View.VISIBLE
        } else {
            page.bottomSplitView.visibility =
                if (page.getInitBottomChildSize() > 4) View.VISIBLE else View.GONE
        }
        page.updateIndexIndicator()
    }
}
