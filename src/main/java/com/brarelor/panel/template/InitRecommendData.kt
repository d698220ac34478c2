/*
 * Loads the template panel's recommend group. It uses the provider's in-memory cache when present,
 * and otherwise asks the provider to refresh recommendations from the labels.
 */
package com.brarelor.panel.template

import com.brarelor.panel.resource.ResourceLoadState
import com.bririlin.kmp_ai_studio.image_editor.context.EditorSession
import com.bririlin.kmp_ai_studio.image_editor_v2.provider.AsEditorDataProvider
import com.bririlin.kmp_ai_studio.http.data.ResourceGroup
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun TemplateFlatViewModel.initRecommendData() {
    val mgr = AsEditorDataProvider.instance
    mgr.addListener(clearCallback)
    // 优先用根字段缓存
    val cache2 = mgr.recommendMemoryCache
    if (cache2 != null) {
        // 仅 name="quick_export" 时取 quickExportTab，否则无分组
        val group: ResourceGroup? =
            if (config.panelId == "quick_export") cache2.quickExportTab
            else null
        // Only the first sub-group is loaded. A panel other than quick_export, or a group with no
        // sub-groups, goes to the else branch.
        val child = group?.subGroups?.firstOrNull()
        if (group != null && child != null) {
            withContext(Dispatchers.Main) {
                loadRecommendGroup(child, group)
            }
        } else {
            val initMsg = initJob
            // FAILURE is skipped if the init job has finished or nodes already exist. With no init
            // job, FAILURE is always sent.
            if (initMsg != null && (!initMsg.isActive || nodeWrappers.isNotEmpty())) {
                return
            }
            sendIntent(TemplateUiState.UpdateResourceLoadState(state = ResourceLoadState.FAILURE))
        }
        return
    }
    // 降级：未在加载且有实时标签时，重新刷新推荐
    val noCache = !mgr.isRecommendLoading
    // Returns while a recommend load is already running, so a second refresh is not started.
    if (!noCache) {
        return
    }
    val s2 = EditorSession.instance
    if (s2 != null && !s2.labels.isNullOrEmpty()) {
        mgr.refreshRecommend(editorContext.labels)
    }
}
