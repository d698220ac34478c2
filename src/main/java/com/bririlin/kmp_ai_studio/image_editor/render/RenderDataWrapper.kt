/*
 * Holds one tab's render items with their tab id and node key, and copies their intensities onto a
 * NodeWrapper with the same key, scaling fractions to percentages. One method edits the wrapper's
 * entries in place; the other returns a copy holding only the matched entries.
 */
package com.bririlin.kmp_ai_studio.image_editor.render

import com.bririlin.kmp_ai_studio.http.data.EffectIntensityData
import com.bririlin.kmp_ai_studio.http.data.NodeWrapper
import kotlinx.serialization.Serializable

@Serializable
data class RenderDataWrapper(
    // 是一个功能tab下的所有属性列表：每一个节点为SDK层渲染的单个属性，需要保持原有数据
    val renders: List<RenderData.RenderIntensityData> = emptyList(),
    val tabId: String = "",
    val nodeKey: String = ""
) {
    /**
     * 修改
     */
    @Suppress("unused")
    fun modifyIntensityToNodeWrapper(nodeWrapper: NodeWrapper) {
        if (nodeWrapper.key != nodeKey) {
            return
        }
        // Each render whose intensityKey exists in the wrapper becomes an entry scaled by 100,
        // e.g. value 0.35 with min 0 and max 1 becomes 35, 0 and 100; defaultValue is not scaled,
        // and with duplicate keys the last render wins.
        val intensityList: Map<String, EffectIntensityData> = renders.asSequence().map { data ->
            val maybe = nodeWrapper.intensityList?.find { it.key == data.intensityKey }
            if (maybe != null) {
                // 需要特殊处理，因为数据原始格式非成百分比格式
                EffectIntensityData(
                    key = data.intensityKey,
                    value = data.intensityValue * 100,
                    min = maybe.min * 100,
                    max = maybe.max * 100,
                    defaultValue = maybe.defaultValue
                )
            } else {
                null
            }
        }.filterNotNull()
            .map { it.key to it }.toMap()
        // Only value, min and max of matching entries change; entries without a render, or a null
        // list, are left as they are.
        nodeWrapper.intensityList?.forEach {
            val maybe = intensityList[it.key]
            if (maybe != null) {
                it.value = maybe.value
                it.min = maybe.min
                it.max = maybe.max
            }
        }
    }

    /**
     * 获取修改后的节点信息
     */
    fun updateIntensityToNodeWrapper(nodeWrapper: NodeWrapper): NodeWrapper? {
        if (nodeWrapper.key != nodeKey) {
            return null
        }
        val newIntensityList: List<EffectIntensityData?> = renders.map { data ->
            val maybe = nodeWrapper.intensityList?.find { it.key == data.intensityKey }
            if (maybe != null) {
                // 需要特殊处理，因为数据原始格式非成百分比格式
                EffectIntensityData(
                    key = data.intensityKey,
                    value = data.intensityValue * 100,
                    min = maybe.min * 100,
                    max = maybe.max * 100,
                    defaultValue = maybe.defaultValue
                )
            } else {
                null
            }
        }
        // Entries follow renders order, wrapper entries without a render are dropped, and a null
        // intensityList yields an empty list.
        return nodeWrapper.copy(
            intensityList = newIntensityList.filterNotNull()
        )

    }
}
