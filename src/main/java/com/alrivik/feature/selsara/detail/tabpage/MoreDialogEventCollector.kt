/*
 * Reacts to events from the page store: ShowDetailMoreDialogEvent opens the detail more dialog and
 * then records a click statistic, and every other event is ignored.
 */
package com.alrivik.feature.selsara.detail.tabpage

import com.bririlin.kmp.base.kmp_base.mvi.MviEvent
import com.bririlin.scank.feature.assetedit.AssetEditPageEvent
import com.bririlin.scank.feature.assetedit.helper.AssetEditStatHelper
import kotlinx.coroutines.flow.FlowCollector

internal class MoreDialogEventCollector(
    private val page: ImageTabPage,
) : FlowCollector<MviEvent> {
    override suspend fun emit(value: MviEvent) {
        if (value == AssetEditPageEvent.ShowDetailMoreDialogEvent) {
            page.showDetailMoreDialog()
            AssetEditStatHelper.statMoreClick()
        }
    }
}
