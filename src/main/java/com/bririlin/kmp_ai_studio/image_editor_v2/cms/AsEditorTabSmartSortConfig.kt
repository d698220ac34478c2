package com.bririlin.kmp_ai_studio.image_editor_v2.cms

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Both fields are required when decoding. In toLabelMap, a repeated origin label keeps only its
 * last entry, because associate overwrites earlier keys.
 */
@Serializable
data class AsEditorTabSmartSortConfig(
    val foremost: String,
    @SerialName("origin_labels")
    val originLabels: List<OriginLabel>,
) {
    // Maps each origin label to the names of its mapping tabs.
    fun toLabelMap(): Map<String, List<String>> =
        originLabels.associate { ol -> ol.originLabel to ol.mappingTabs.map { it.mappingTab } }

    // The names the smart tab sorter reads: the label map, and the tab label sorted first (foremost).
    fun labelMapping(): Map<String, List<String>> = toLabelMap()

    fun priorityLabel(): String = foremost

    /**
     * mapOf keeps this insertion order when iterated. The same tab name can appear under several
     * labels, so lookups for different labels may return overlapping tabs.
     */
    companion object {
        // Built-in mapping from image labels to editor tab names.
        val labelTagMap: Map<String, List<String>> = mapOf(
            "实拍" to listOf("相机模拟", "质感", "光效"),
            "动漫" to listOf("风格化", "梦幻"),
            "清晰" to listOf("质感", "清新"),
            "模糊" to listOf("梦幻", "氛围感"),
            "室内" to listOf("人像", "氛围感"),
            "室外" to listOf("风景", "风光"),
            "白天" to listOf("清新", "风光"),
            "夜晚" to listOf("电影美学"),
            "春" to listOf("清新", "风光", "光效"),
            "夏" to listOf("清新", "日系"),
            "秋" to listOf("复古", "胶片"),
            "冬" to listOf("黑白", "风光", "光效"),
            "自然风光" to listOf("风景", "风光", "胶片", "旅行"),
            "人文建筑" to listOf("建筑", "电影美学", "旅行"),
            "单人男性" to listOf("人像", "人像质感"),
            "单人女性" to listOf("人像", "人像质感", "Ai美发", "自拍", "光效"),
            "多人" to listOf("人像", "人像质感"),
            "植物" to listOf("风景", "清新", "创意玩法"),
            "动物" to listOf("宠物", "萌宠", "萌宠🐶"),
            "食物" to listOf("美食", "胶片"),
            "建筑" to listOf("风景", "电影美学"),
        )

        /** The built-in label map, used when no config is served. */
        fun defaultLabelMapping(): Map<String, List<String>> = labelTagMap
    }
}
