/*
 * Shows the thumbnail list when the emitted flag is true and sets it to GONE otherwise, removing
 * it from layout.
 */
package com.alrivik.feature.selsara.detail.tabpage

import android.view.View
import kotlinx.coroutines.flow.FlowCollector

/** Collects visibility state: toggles thumbnail list visibility. */
class ThumbVisibilityCollector(
    private val page: ImageTabPage,
) : FlowCollector<Boolean> {
    override suspend fun emit(value: Boolean) {
        page.rvThumbImgList.visibility =
            if (value) View.VISIBLE else View.GONE
    }
}
