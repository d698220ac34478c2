/*
 * Fetches the common resource group on the IO dispatcher and hands it to applyCommonData on Main.
 * It falls back to refreshData when no processed data is cached. When no usable children come
 * back, it reports failure depending on the recommend job kept by initData.
 */
package com.brarelor.panel.resource

import com.bririlin.kmp_ai_studio.image_editor_v2.draft.protocol.DraftLayer
import com.bririlin.kmp_ai_studio.image_editor_v2.provider.AsEditorDataProvider
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun FlatResourceViewModel<DraftLayer.DraftLayerItem>.initCommonData() {
    withContext(Dispatchers.IO) {
        val asEditorDataProvider = AsEditorDataProvider.accessor.instance
        var processResourceData = asEditorDataProvider.processResourceData()
        // The first lookup returned nothing, so this asks for a refresh and keeps only its success
        // value, which may still be null.
        if (processResourceData == null) {
            processResourceData = AsEditorDataProvider.accessor.instance.refreshData().successValue()
        }
        val invoke = processResourceData?.let { resourceGroupMapper(it) }
        if (invoke?.children == null) {
            // Report failure unless the recommend job has already finished or items were loaded
            val recommendJob = recommendJob
            // The null case reports FAILURE straight away.
            if (recommendJob == null) {
                loadState.emit(ResourceLoadState.FAILURE)
            } else if (recommendJob.isActive) {
                if (allResourceItems.isNotEmpty()) return@withContext
                loadState.emit(ResourceLoadState.FAILURE)
            }
        } else {
            withContext(Dispatchers.Main) {
                applyCommonData(invoke)
            }
        }
    }
}
