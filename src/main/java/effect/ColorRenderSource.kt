package effect

import com.bririlin.kmp_ai_studio.http.data.NodeWrapper
import image.result.AsResult
import render.data.RenderDataV2 as RenderData2

object ColorRenderSource {
    fun parseEffects(uiData: NodeWrapper): AsResult<List<RenderData2.IntensityRenderData.EffectRenderData>> {
        // Any exception thrown while mapping becomes a failure result instead of propagating.
        return runCatching {
            val effectNodeId = uiData.resourceId
            // A null or blank resourceId returns a failure with no effects.
            if (effectNodeId.isNullOrBlank()) {
                return@runCatching AsResult.failureWithMessage("uiData.resourceId is null or uiData.type is not EFFECT")
            }


            // A null intensityList gives a successful empty list.
            AsResult(uiData.intensityList?.map {
                // A negative minimum maps the raw value with (raw + 1) / 2, so -1 becomes 0, 0
                // becomes 0.5 and 1 stays 1.
                val intensity = if (it.minIntensity < 0f) {
                    (it.rawIntensity + 1) / 2
                } else {
                    it.rawIntensity
                }

                RenderData2.IntensityRenderData.EffectRenderData(
                    renderId = uiData.key,
                    intensityKey = it.intensityKey,
                    tabId = uiData.tabId,
                    isTabMutex = uiData.tabMutuallyExclusive,
                    intensityPercent = intensity,
                    refResourceId = uiData.resourceId,
                    outputIntensity = it.intensityValue,
                    originalIntensityMin = it.minIntensity
                )
            } ?: emptyList())
        }.getOrElse { AsResult.fromThrowable(it) }
    }
}
