/*
 * Runs initRecommendData on the IO dispatcher; that function switches to Main only when applying a
 * tab.
 */
package com.brarelor.panel.resource

import com.bririlin.kmp_ai_studio.image_editor_v2.draft.protocol.DraftLayer.DraftLayerItem
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun ResourceViewModel<DraftLayerItem>.onResourceLoaded() {
    withContext(Dispatchers.IO) {
        // 初始化推荐数据
        initRecommendData()
    }
}
