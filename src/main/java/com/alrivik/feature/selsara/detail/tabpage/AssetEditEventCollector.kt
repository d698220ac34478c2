/*
 * Routes store events to the page's ocrDataManager. Export and list-change events become tasks
 * posted through ThreadManager, image edits go straight to the image handler, and any other event
 * is ignored.
 */
package com.alrivik.feature.selsara.detail.tabpage

import com.bririlin.kmp.base.kmp_base.mvi.MviEvent
import com.bririlin.scank.feature.assetedit.AssetEditPageEvent
import com.alrivik.feature.study.main.resultpage.ListChangeTask
import com.alrivik.feature.study.main.resultpage.OfficeExportTask
import com.alrivik.feature.study.main.resultpage.WebResultJsEventHelper
import com.ucweb.common.util.thread.ThreadManager
import kotlinx.coroutines.flow.FlowCollector

/**
 * 将资产编辑页事件转发给 ocrDataManager
 */
internal class AssetEditEventCollector(private val page: OfficeTabPage) : FlowCollector<MviEvent> {
    override suspend fun emit(value: MviEvent) {
        when (value) {
            is AssetEditPageEvent.ExportOfficeAssetEvent -> {
                // Both task-posting branches need the event helper to be a WebResultJsEventHelper,
                // because this cast throws inside emit for any other type.
                val helper = page.ocrDataManager.getEventHelper() as WebResultJsEventHelper
                ThreadManager.post(OfficeExportTask(helper, value.tab))
            }
            is AssetEditPageEvent.ImageModifyEvent -> {
                // Runs within emit and passes the index, cache id and image URL on unchanged.
                page.ocrDataManager.getImageHandler().onImageModified(value.index, value.cacheId, value.imageUrl)
            }
            is AssetEditPageEvent.AssetListChangeEvent -> {
                val helper = page.ocrDataManager.getEventHelper() as WebResultJsEventHelper
                ThreadManager.post(ListChangeTask(helper))
            }
            else -> {}
        }
    }
}
