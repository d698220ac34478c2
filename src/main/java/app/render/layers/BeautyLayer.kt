/*
 * Holds the beauty effect entries of one draft layer. Edits never change the instance; they return
 * modified copies. toDraftLayer serializes the current instance into a draft layer tagged
 * "beauty". syncNodeProperties goes the other way and writes the stored intensities, scaled by
 * 100, into a NodeWrapper's intensity list.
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
data class BeautyLayer(
    // 美颜 特效各自的 Key
    private val nodeWrapperKey: String?,
    val renderData: List<EffectRenderData>,
) : DraftLayer.DraftLayerItem {
    /**
     * The third argument is the current time in milliseconds as a string, so two calls made at
     * different moments produce different values.
     */
    override fun toDraftLayer(): com.bririlin.kmp_ai_studio.image_editor_v2.draft.protocol.DraftLayer {
        return com.bririlin.kmp_ai_studio.image_editor_v2.draft.protocol.DraftLayer(
            "beauty",
            true,
            System.currentTimeMillis().toString(),
            ServiceLazyHolder.primaryStore.encodeToJsonElement(BeautyLayer.serializer(), this).jsonObject
        )
    }

    /**
     * Keeps nodeWrapperKey but drops every render entry.
     */
    fun emptyLayer() = runCatching {
        BeautyLayer(nodeWrapperKey, listOf())
    }

    /**
     * Drops every existing entry equal to one in nodes, so an empty or unmatched list yields an
     * equal copy.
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
     * Matches by renderId, not equality. Old [a, b] with nodes [b2] gives [a, b2], so a replaced
     * entry moves to the end of the list.
     */
    fun replaceNodes(nodes: MutableList<EffectRenderData>) = runCatching {
        val renderData = buildList {
            // 1.请理 旧数据 重复的 ( )
            addAll(renderData.filterNot { data -> nodes.map { it.renderId }.contains(data.renderId) })

            // 2.加上 新数据 ( 必须保证, 1剔除 3添加 )不能 1更改 ) 否则就会有重复数据 ( 最新的数据 )
            addAll(nodes)
        }
        // 3. 覆盖调 旧数据
        copy(renderData = renderData)
    }

    /**
     * Only entries whose renderId equals the wrapper's key are used, and value, max and min are
     * multiplied by 100. For example, intensityValue 0.3 with max 1 and min 0 writes 30, 100 and
     * 0. If two entries share an intensity key, the later one wins, and step is never written
     * back.
     */
    fun syncNodeProperties(nodeWrapper: NodeWrapper) {
        val render2 = renderData.asSequence().filter {
            it.renderId == nodeWrapper.key
        }.mapNotNull { data ->
            val first = nodeWrapper.intensityList?.firstOrNull { Data ->
                Data.key == data.intensityKey
            }
            first?.let {
                EffectIntensityData(data.intensityKey, data.intensityValue * 100, it.max * 100, it.min * 100, it.step)
            }
        }.map { it.key to it }.toMap()
        // 回写 匹配到的 强度数据
        nodeWrapper.intensityList?.forEach itemData@{ data ->
            val ret = render2.get(data.key) ?: return@itemData
            data.value = ret.value
            data.max = ret.max
            data.min = ret.min
        }
    }
}
