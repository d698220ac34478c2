/*
 * Holds the color effect entries of one draft layer. Edits return modified copies, and
 * toDraftLayer serializes the instance into a draft layer tagged "color". syncNodeProperties
 * mutates a NodeWrapper's intensity list from the stored data. When the wrapper's minimum is
 * negative, it first maps the stored value from [0, 1] onto [-1, 1].
 */
package app.render.layers

import app.config2.ServiceLazyHolder
import com.bririlin.kmp_ai_studio.http.data.EffectIntensityData
import com.bririlin.kmp_ai_studio.http.data.NodeWrapper
import com.bririlin.kmp_ai_studio.image_editor_v2.draft.protocol.DraftLayer
import result.as_runCatching as runCatching
import kotlinx.serialization.Serializable
import kotlinx.serialization.json.jsonObject
import render.data.RenderDataV2.IntensityRenderData.EffectRenderData

@Serializable
data class ColorLayer(
    // 美颜 特效各自的 Key
    private val nodeWrapperKey: String?,
    val renderData: List<EffectRenderData>,
) : DraftLayer.DraftLayerItem {
    /**
     * The third argument is the current time in milliseconds as a string, and the last is this
     * layer encoded by primaryStore.
     */
    override fun toDraftLayer(): com.bririlin.kmp_ai_studio.image_editor_v2.draft.protocol.DraftLayer {
        return com.bririlin.kmp_ai_studio.image_editor_v2.draft.protocol.DraftLayer(
            "color",
            true,
            System.currentTimeMillis().toString(),
            ServiceLazyHolder.primaryStore.encodeToJsonElement(ColorLayer.serializer(), this).jsonObject
        )
    }

    /**
     * Keeps nodeWrapperKey but clears the render entries.
     */
    fun emptyLayer() = runCatching {
        ColorLayer(nodeWrapperKey, listOf())
    }

    /**
     * Drops existing entries equal to any in nodes. Entries that are absent are ignored.
     */
    fun removeNodes(nodes: MutableList<EffectRenderData>) = runCatching {
        val renderData = buildList {
            addAll(renderData)
            // 删除
            removeAll(nodes)
        }
        copy(renderData = renderData)
    }

    /**
     * Old entries sharing a renderId with any new node are replaced. Old [a, b] with nodes [b2]
     * gives [a, b2].
     */
    fun replaceNodes(nodes: MutableList<EffectRenderData>) = runCatching {
        val renderData = buildList {
            // 1 剔除
            addAll(renderData.filterNot { data -> nodes.map { it.renderId }.contains(data.renderId) })

            // 2 添加
            addAll(nodes)
        }
        // 3 重新赋值
        copy(renderData = renderData)
    }

    /**
     * Only entries whose renderId equals the wrapper's key are used. Entries without a matching
     * intensity key in the wrapper are skipped, and the later duplicate wins in the map.
     */
    fun syncNodeProperties(nodeWrapper: NodeWrapper) {
        val render2 = renderData.asSequence().filter {
            it.renderId == nodeWrapper.key
        }.mapNotNull { data ->
            val first = nodeWrapper.intensityList?.firstOrNull { ip ->
                ip.key == data.intensityKey
            }

            // With min -1, intensityValue 0.25 becomes 2 * 0.25 - 1 = -0.5 and is written as -50,
            // with max 100 and min -100. With min 0, the same 0.25 is written as 25.
            first?.let {
                // 最小值为负时, 强度从 [0, 1] 映射到 [-1, 1]
                val value = if (it.min < 0) {
                    2 * data.intensityValue - 1
                } else data.intensityValue

                EffectIntensityData(data.intensityKey, value * 100, it.max * 100, it.min * 100, it.step)
            }
        }.map { it.key to it }.toMap()
        // 回写 匹配到的 强度数据
        nodeWrapper.intensityList?.forEach itemData@{ data ->
            val ret = render2.get(data.key) ?: return@itemData
            // Only value, max and min are copied back. The wrapper keeps its own step.
            data.value = ret.value
            data.max = ret.max
            data.min = ret.min
        }
    }
}
