/*
 * Starts the panel's two loads concurrently and waits for both before anchoring a tab and node.
 * Storing recommendJob on the view model lets initCommonData choose its failure handling. Any
 * download preload is launched afterwards without being awaited.
 */
package com.brarelor.panel.resource

import com.bririlin.kmp_ai_studio.image_editor_v2.download.AsRDownloader
import com.bririlin.kmp_ai_studio.image_editor_v2.draft.protocol.DraftLayer
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

internal suspend fun FlatResourceViewModel<DraftLayer.DraftLayerItem>.initData(
    coroutineScope: CoroutineScope,
) {
    loadState.emit(ResourceLoadState.LOADING)
    val recommendJob =
        coroutineScope.async { initRecommendData() }
    // This is assigned before the common job is created, so initCommonData can see this job when
    // it checks for failure.
    this.recommendJob = recommendJob
    val commonJob =
        coroutineScope.async { initCommonData() }
    this.commonJob = commonJob
    // If either job throws, awaitAll rethrows and both anchoring and preload are skipped.
    awaitAll(recommendJob, commonJob)
    anchorTabAndNode()
    if (shouldPreload()) {
        modelScope.launch {
            withContext(Dispatchers.IO) {
                AsRDownloader.accessor.instance.initAndPreload()
            }
        }
    }
}
