/*
 * Builds the recommend tab from the editor data provider's recommend data. With no data yet, it
 * registers recommendListener and may start a refresh. With data, it unregisters, maps the data,
 * and passes the first child group to applyRecommendTab. If nothing can be mapped, it may report
 * FAILURE instead.
 */
package com.brarelor.panel.resource

import com.bririlin.kmp_ai_studio.image_editor.context.EditorSession
import com.bririlin.kmp_ai_studio.image_editor_v2.draft.protocol.DraftLayer.DraftLayerItem
import com.bririlin.kmp_ai_studio.image_editor_v2.provider.AsEditorDataProvider
import dispatcher.AppDispatchers
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun FlatResourceViewModel<DraftLayerItem>.initRecommendData() {
    withContext(AppDispatchers.main) {
        AsEditorDataProvider.instance.addListener(recommendListener)
        val recommendData = AsEditorDataProvider.instance.recommendData
        if (recommendData == null) {
            // A refresh starts only when none is loading and the session has labels; a null
            // session counts as having none.
            if (!AsEditorDataProvider.instance.isRecommendLoading) {
                val labels = EditorSession.instance?.labels
                val hasLabels = labels?.isNotEmpty() ?: false
                if (hasLabels) {
                    AsEditorDataProvider.instance.refreshRecommend(editorSession.labels)
                }
            }
            // The listener stays registered on this path.
            return@withContext
        }
        AsEditorDataProvider.instance.removeListener(recommendListener)
        val resourceGroup = resourceMapper(recommendData)
        val recommendTabData = resourceGroup?.children()?.firstOrNull()
        if (resourceGroup == null || recommendTabData == null){
            // FAILURE is emitted only when there is no recommendJob, or when it is still active
            // while the list is empty.
            if (recommendJob == null || (recommendJob?.isActive == true && resourceItems.isEmpty())){
                loadStateFlow.emit(ResourceLoadState.FAILURE)
            }
            return@withContext
        }
        withContext(Dispatchers.Main) { applyRecommendTab(recommendTabData, resourceGroup) }
    }
}
