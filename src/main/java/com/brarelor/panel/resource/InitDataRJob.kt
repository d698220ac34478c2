package com.brarelor.panel.resource

import com.bririlin.kmp_ai_studio.image_editor_v2.draft.protocol.DraftLayer

/** Body of the recommend-data job started by `initData`. */
internal suspend fun initDataRJob(model: ResourceViewModel<DraftLayer.DraftLayerItem>) {
    // Only initRecommendData runs here; its result is not returned.
    model.initRecommendData()
}
