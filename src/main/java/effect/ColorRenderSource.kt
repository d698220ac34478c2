/*
 * Turns an effect node's intensity entries into render data, one entry per intensity, and wraps
 * failures and thrown exceptions in AsResult.
 */
package effect

import com.bririlin.kmp_ai_studio.http.data.NodeWrapper
import image.result.AsResult
import render.data.RenderDataV2 as RenderData2

object ColorRenderSource {
    fun parseEffects(uiData: NodeWrapper): AsResult<List<RenderData2.IntensityRenderData.EffectRenderData>> {
        return runCatching<AsResult<List<RenderData2.IntensityRenderData.EffectRenderData>>> {
            val effectNodeId = uiData.resourceId
            if (effectNodeId.isNullOrBlank()) {
                return@runCatching AsResult.failureWithMessage("uiData.resourceId is null or uiData.type is not EFFECT")
            }


            // A null intensity list gives a successful empty list, not a failure.
            AsResult.success(uiData.intensityList?.map {
                // The node keeps percents (0.5 is kept as 50); render data takes fractions.
                val rawIntensity = it.value / 100f
                val minIntensity = it.min / 100f
                // A negative minimum marks a two-sided slider, so the value is moved from [-1, 1]
                // to [0, 1]. For example, min -100 and value -50 give raw -0.5 and intensity 0.25,
                // while the min and max fields stay unmapped.
                val intensity = if (minIntensity < 0f) {
                    (rawIntensity + 1) / 2
                } else {
                    rawIntensity
                }

                RenderData2.IntensityRenderData.EffectRenderData(
                    renderId = uiData.key,
                    intensityKey = it.key,
                    tabId = uiData.tabId,
                    tabMutex = uiData.tabMutuallyExclusive,
                    intensityValue = intensity,
                    refResourceId = effectNodeId,
                    maxIntensity = it.max / 100f,
                    minIntensity = minIntensity
                )
            } ?: emptyList())
        }.getOrElse { AsResult.fromThrowable(it) }
    }
}
