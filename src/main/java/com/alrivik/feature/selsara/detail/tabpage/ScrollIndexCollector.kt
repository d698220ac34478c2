package com.alrivik.feature.selsara.detail.tabpage

import kotlinx.coroutines.flow.FlowCollector

/** Collects focus index changes: scrolls both lists and updates indicator. */
class ScrollIndexCollector(
    private val page: ImageTabPage,
) : FlowCollector<Int> {
    /**
     * Both lists scroll to the same position, so the big image and its thumbnail stay aligned
     * before the indicator updates.
     */
    override suspend fun emit(value: Int) {
        page.rvImgList.scrollToPosition(value)
        page.rvThumbImgList.scrollToPosition(value)
        page.updateIndexIndicator()
    }
}
