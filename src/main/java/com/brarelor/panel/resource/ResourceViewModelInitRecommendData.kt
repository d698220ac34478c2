/*
 * Loads recommend data through the shared AsEditorDataProvider. If recommendations are already in
 * memory, the listener is removed again, and in the beauty_oneclickeffect scope the first child
 * tab of the one-click-effect group is applied on the main dispatcher; otherwise a FAILURE state
 * may be emitted. With no cache, dataListener stays registered and a refresh may be requested.
 */
package com.brarelor.panel.resource

import com.bririlin.kmp_ai_studio.http.data.ResourceGroup
import com.bririlin.kmp_ai_studio.image_editor.context.EditorSession
import com.bririlin.kmp_ai_studio.image_editor_v2.draft.protocol.DraftLayer.DraftLayerItem
import com.bririlin.kmp_ai_studio.image_editor_v2.provider.AsEditorDataProvider
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun ResourceViewModel<DraftLayerItem>.initRecommendData() {
    val provider = AsEditorDataProvider.getInstance()
    provider.addListener(dataListener)
    val recommendCache = provider.getRecommendMemoryCache()
    if (recommendCache != null) {
        provider.removeListener(dataListener)
        // 内存有推荐，直接应用，不触发loading
        var oneClickEffectTab: ResourceGroup? = null
        val firstTab = if (editorProvider.getScope() == "beauty_oneclickeffect") {
            recommendCache.getOneClickEffectTab()?.also { oneClickEffectTab = it }?.getChildTabs()?.firstOrNull()
        } else {
            null
        }
        if (oneClickEffectTab != null && firstTab != null) {
            withContext(Dispatchers.Main) {
                applyRecommendTab(firstTab)
            }
            return
        }
        if (rJob == null || (rJob?.isActive == true && nodesFlow.value.isNullOrEmpty())) {
            // 重置loading为FAILURE
            selectionFlow.emit(ResourceLoadState.FAILURE)
        }
    } else {
        // 内存无推荐，触发loading
        if (provider.isRecommendLoading().not() && EditorSession.getInstance()?.getLabels()?.isNotEmpty() == true) {
            provider.refreshRecommend(editorContext.getLabels())
        }
    }
}
