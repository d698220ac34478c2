package com.brarelor.panel.resource

import com.bririlin.kmp_ai_studio.image_editor_v2.draft.protocol.DraftLayer.DraftLayerItem

/**
 * 根据历史结果重新开始渲染
 */
internal suspend fun FlatResourceViewModel<DraftLayerItem>.runRenderByHistory(historyItem: DraftLayerItem?) = renderWithHistory(historyItem)
