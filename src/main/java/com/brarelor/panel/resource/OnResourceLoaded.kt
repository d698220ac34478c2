/*
 * Once resources are loaded, it starts the recommend tab setup.
 */
package com.brarelor.panel.resource

import com.bririlin.kmp_ai_studio.image_editor_v2.draft.protocol.DraftLayer.DraftLayerItem

suspend fun FlatResourceViewModel<DraftLayerItem>.onResourceLoaded(){
    initRecommendData()
}
