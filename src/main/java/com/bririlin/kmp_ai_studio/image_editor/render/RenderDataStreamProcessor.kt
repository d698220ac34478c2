/*
 * Collapses per-tab render data. keepLastWhenMutuallyExclusive flattens wrappers,
 * margeWithSampleNode keeps one item per node-intensity id, and buildSamplePathEffectNode folds
 * one resource path's intensities into a single EffectNode. The functions share no state, and the
 * plain-argument forms forward to the extensions.
 */
package com.bririlin.kmp_ai_studio.image_editor.render

import com.bririlin.kmp_ai_studio.image_editor.render.effect.EffectNode
import com.bririlin.kmp_ai_studio.image_editor.render.effect.Intensity

@Deprecated("请使用 Draft")
object RenderDataStreamProcessor {

    /**
     * 规则3 -  单个属性/效果在整个流中的强度等信息做合并
     */
    fun List<RenderData.RenderIntensityData>.buildSamplePathEffectNode(): EffectNode {
        val intensityList = mutableListOf<Intensity>()
        // key stays blank until an item with a non-blank localResourcePath arrives; from then on
        // only items with that same path are merged.
        var key = ""
        forEach {
            if (it !is RenderData.RenderIntensityData.EffectNodeData) {
                return@forEach
            }
            if (key.isBlank()) {
                key = it.localResourcePath
            }
            if (key != it.localResourcePath) {
                // 不支持同一个Tab/功能项下面不同「effect」配置数据至合并
                return@forEach
            }
            // A repeated intensityKey is removed and appended again, so the latest value wins and
            // moves to the end: (a,0.2),(b,0.5),(a,0.8) gives [b=0.5, a=0.8].
            val relateIntensity = intensityList.filter { intensity ->
                intensity.key == it.intensityKey
            }
            if (relateIntensity.isEmpty()) {
                // Blank intensity keys are never stored, so the filter above never matches one.
                if (it.intensityKey.isNotBlank()) {
                    intensityList.add(Intensity(key = it.intensityKey, intensity = it.intensityValue))
                }
            } else {
                intensityList.removeAll { intensity -> intensity.key == it.intensityKey }
                if (it.intensityKey.isNotBlank()) {
                    intensityList.add(Intensity(key = it.intensityKey, intensity = it.intensityValue))
                }
            }
        }
        return EffectNode("effectByMarge", key, intensityList)
    }

    /**
     * 规则5 -  同一个tab下查看mutuallyExclusive 属性，如果为 true ,只保留列表中最先出现的 renderData
     */
    fun List<RenderDataWrapper>.keepLastWhenMutuallyExclusive(): List<RenderData.RenderIntensityData> {
        val exclusiveTabIds = mutableListOf<String>() // 表示已经处理过的tabId列表
        return mutableListOf<RenderData.RenderIntensityData>().apply {
            this@keepLastWhenMutuallyExclusive.forEach {
                // Only a wrapper's first render decides whether it is exclusive and which tab it
                // belongs to; wrappers with no renders are dropped.
                val f = it.renders.firstOrNull() ?: return@forEach
                // 是否是要求互斥的数据
                if (f.mutuallyExclusive) {
                    // 已经处理过的不再处理
                    if (exclusiveTabIds.contains(f.tabId)) {
                        return@forEach
                    }
                    // The first exclusive wrapper for a tab is kept whole and later exclusive
                    // wrappers with the same tabId are skipped; non-exclusive wrappers are always
                    // kept.
                    exclusiveTabIds.add(f.tabId)
                    this.addAll(it.renders)
                } else {
                    addAll(it.renders)
                }
            }
        }
    }

    /**
     * 规则4 ： 处理所有的tab数据计算得出对应的合并后的 EffectNode
     * @receiver 同一个tab下的所有节点
     */
    fun List<RenderData.RenderIntensityData>.margeWithSampleNode(): RenderDataWrapper {
        val effectNodeDataList =
            filterIsInstance<RenderData.RenderIntensityData.EffectNodeData>()
        val groupBy: Map<String, List<RenderData.RenderIntensityData.EffectNodeData>> =
            effectNodeDataList.groupBy { it.nodeWithIntensityId }
        val nodes = mutableListOf<RenderData.RenderIntensityData>()
        groupBy.forEach {
            val first = it.value.firstOrNull() ?: return@forEach
            nodes.add(first)
        }
        // tabId and nodeKey come from the first effect-node item, and are empty when there is
        // none.
        return RenderDataWrapper(
            renders = nodes,
            tabId = effectNodeDataList.firstOrNull()?.tabId.orEmpty(),
            nodeKey = effectNodeDataList.firstOrNull()?.nodeId.orEmpty()
        )
    }

    // Plain-argument forms of the rules above: the call form RenderConverter uses.
    @JvmName("buildSamplePathEffectNodeOf")
    fun buildSamplePathEffectNode(renders: List<RenderData.RenderIntensityData>): EffectNode =
        renders.buildSamplePathEffectNode()

    /**
     * The distinct JVM name avoids a signature clash, since the extension and this function both
     * compile to a method taking one List.
     */
    @JvmName("keepLastWhenMutuallyExclusiveOf")
    fun keepLastWhenMutuallyExclusive(wrappers: List<RenderDataWrapper>): List<RenderData.RenderIntensityData> =
        wrappers.keepLastWhenMutuallyExclusive()

    @JvmName("margeWithSampleNodeOf")
    fun margeWithSampleNode(renders: List<RenderData.RenderIntensityData>): RenderDataWrapper =
        renders.margeWithSampleNode()
}
