package com.brarelor.panel.resource

import com.bririlin.kmp_ai_studio.image_editor_v2.draft.protocol.DraftLayer
import com.bririlin.kmp_ai_studio.image_editor_v2.provider.AsEditorDataProvider
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/** Loads the common resource tab for the model's panel and publishes it on the main dispatcher. */
internal suspend fun initCommonData(model: ResourceViewModel<DraftLayer.DraftLayerItem>) = withContext(Dispatchers.IO) {
    val provider = AsEditorDataProvider.instance
    // The refreshed value is used only when processed data is null; both may still be null.
    val data = provider.processResourceData()
        ?: provider.refreshData().successValue

    // Any panel id not listed here has no common tab and falls through to the failure check.
    val targetTab = when (model.routeParams.panelConfig.panelId) {
        "filter" -> data?.filterTab
        "quick_export" -> data?.quickExportTab
        "mosaic" -> data?.mosaicTab
        "text" -> data?.textTab
        "color" -> data?.colorTab
        "beauty_makeup", "beauty_reshape", "beauty_smooth", "beauty_whiten", "beauty_oneclickeffect" -> data?.beautyTab
        else -> null
    }

    if (targetTab == null) {
        // Report failure only without a recommend job, or while it still runs and nothing is loaded.
        val rJob = model.rJob
        // Without a recommend job, or while it runs with nothing shown, no other result will
        // follow, so failure is reported.
        if (rJob == null || (rJob.isActive && model.nodesFlow.value.isNullOrEmpty())) {
            model.selectionFlow.emit(ResourceLoadState.FAILURE)
        }
        return@withContext
    }

    // Tab loading emits to the UI flows, so it switches from IO to the main dispatcher.
    withContext(Dispatchers.Main) {
        loadTabNodes(targetTab, model)
    }
}
