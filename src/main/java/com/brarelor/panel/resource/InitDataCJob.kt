package com.brarelor.panel.resource

import com.bririlin.kmp_ai_studio.image_editor_v2.draft.protocol.DraftLayer

/** Body of the common-data job started by `initData`. */
internal suspend fun initDataCJob(model: ResourceViewModel<DraftLayer.DraftLayerItem>) {
    // All its work happens inside initCommonData, including the dispatcher switch.
    initCommonData(model)
}
