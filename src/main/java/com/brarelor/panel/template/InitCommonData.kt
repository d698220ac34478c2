/*
 * Loads resource data, using the processed copy and refreshing only when that copy is null. It
 * then picks the quick-export tab and applies it on the main thread.
 */
package com.brarelor.panel.template

import com.brarelor.panel.resource.ResourceLoadState
import com.bririlin.kmp_ai_studio.http.data.ResourceData
import com.bririlin.kmp_ai_studio.image_editor_v2.provider.AsEditorDataProvider
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun initCommonData(model: TemplateFlatViewModel) {
    var resourceData: ResourceData? = AsEditorDataProvider.getInstance().processResourceData()
    if (resourceData == null) {
        resourceData = AsEditorDataProvider.getInstance().refreshData().getSuccessValue()
    }
    // Any other panel id gets no tab data and falls into the branch below.
    val uiTabData = if (model.config.panelId == "quick_export" && resourceData != null) {
        resourceData.quickExportTab
    } else {
        null
    }
    if (uiTabData?.subTabs == null) {
        // 有渲染任务且它已结束或已有节点时直接返回，否则报告加载失败
        if (model.renderJob != null) {
            if (model.renderJob?.isActive != true || model.nodeWrappers.isNotEmpty()) {
                return
            }
        }
        model.sendIntent(TemplateUiState.UpdateResourceLoadState(ResourceLoadState.FAILURE))
        return
    }
    // applyCommonTabs changes model state and sends intents, so it runs on Main.
    withContext(Dispatchers.Main) {
        applyCommonTabs(uiTabData, model)
    }
}
