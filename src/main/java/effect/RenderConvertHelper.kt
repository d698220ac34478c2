/*
 * Reduces a list of effect render data to shader nodes in three steps. It keeps the last entry per
 * optId, then keeps only the last entry of each mutually exclusive tab, then merges entries that
 * share a resource id into one node whose shader path comes from the downloader. Groups with no
 * downloaded path are dropped, so the output can be shorter than the number of distinct resource
 * ids.
 */
package effect

import app.logging2.AppLogger
import com.bririlin.kmp_ai_studio.image_editor.render.effect.EffectNode
import com.bririlin.kmp_ai_studio.image_editor.render.effect.Intensity
import com.bririlin.kmp_ai_studio.image_editor_v2.download.AsRDownloader
import render.data.RenderDataV2 as RenderData2

object RenderConvertHelper {
    private const val TAG = "RenderConvertHelper"

    /**
     * 按 optId 去重、按 tab 互斥过滤后，将渲染数据转换为 EffectNode
     */
    fun List<RenderData2.IntensityRenderData.EffectRenderData>.toEffectNodes(): List<EffectNode> {
        if (isEmpty()) {
            return emptyList()
        }

        AppLogger.a(TAG, "🔍 distinctByOptId 开始处理: $this")
        // groupBy keeps keys in first-seen order, so [A(opt1), B(opt2), C(opt1)] becomes [C, B]:
        // the later entry wins but sits at the first one's position.
        val distinctByOptIdList = groupBy { it.optId }.map { it.value.last() }
        AppLogger.a(TAG, "✅ distinctByOptId 处理完成: $distinctByOptIdList")

        AppLogger.a(TAG, "🎯 filterTabMutex 开始处理: $distinctByOptIdList")
        val filterTabMutex: List<RenderData2.IntensityRenderData.EffectRenderData> =
            if (distinctByOptIdList.isEmpty()) {
                AppLogger.a(TAG, "⚠️filterTabMutex 输入列表为空")
                emptyList()
            } else {
                // 倒序遍历，互斥的 tab 只保留最后一个
                val mutexFiltered =
                    ArrayList<RenderData2.IntensityRenderData.EffectRenderData>(distinctByOptIdList.size)
                val mutexTabIds = HashSet<String?>()
                // Walking backwards makes the first hit per tabId the latest one, while
                // non-exclusive items all pass, and reverse() restores the original order. All
                // null tab ids count as one tab.
                for (index in distinctByOptIdList.lastIndex downTo 0) {
                    val item = distinctByOptIdList[index]
                    if (item.tabMutex) {
                        if (mutexTabIds.add(item.tabId)) {
                            mutexFiltered.add(item)
                        }
                    } else {
                        mutexFiltered.add(item)
                    }
                }
                mutexFiltered.reverse()
                AppLogger.a(TAG, "✅ filterTabMutex 处理完成: ${mutexFiltered}，互斥组: ${mutexTabIds}")
                mutexFiltered
            }

        val buildEffect = buildEffect(filterTabMutex)
        return buildEffect
    }

    /**
     * 构建效果节点列表
     */
    private fun buildEffect(effectList: List<RenderData2.IntensityRenderData.EffectRenderData>): List<EffectNode> {
        // 按资源ID分组，合并相同资源ID的强度数据
        val resourceIdToEffects = mutableMapOf<String?, MutableList<RenderData2.IntensityRenderData.EffectRenderData>>()

        for (effect in effectList) {
            // mutableMapOf keeps insertion order, so nodes follow the first appearance of each
            // resource id.
            resourceIdToEffects.getOrPut(effect.refResourceId) { mutableListOf() }.add(effect)
        }

        // 为每个分组创建一个EffectNode
        return resourceIdToEffects.map { (resourceId, effects) ->
            val listWithWeight = effects.map {
                Intensity(it.intensityKey, it.intensityValue)
            }

            val shaderPath = effects.firstOrNull()?.refResourceId?.let {
                AsRDownloader.instance.getDownloadedPath(it)
            }

            if (shaderPath.isNullOrBlank()) {
                AppLogger.b(
                    "RenderConverter", "${effects.firstOrNull()?.renderId ?: ""} buildEffect path is null"
                )

                // Null marks the group for removal by filterNotNull, so a resource that has not
                // been downloaded drops all its intensities.
                return@map null
            }

            EffectNode(
                node = "marge", path = shaderPath, intensityList = listWithWeight
            )
        }.filterNotNull()
    }
}
