package com.bririlin.kmp_ai_studio.http.data

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Tab 分组节点，可嵌套子 Tab。
 */
@Serializable
data class UiTab(
    /**
     * 分组唯一标识。
     * 对应 JSON: key
     */
    @SerialName("key")
    val tabId: String = "",

    /**
     * 分组显示名称。
     * 对应 JSON: display_name
     */
    @SerialName("display_name")
    val name: String = "",

    /**
     * 分组排序。
     * 对应 JSON: sort_order
     */
    @SerialName("sort_order")
    val sortOrder: String = "",

    /**
     * 是否互斥选择。
     * 对应 JSON: mutually_exclusive
     */
    @SerialName("mutually_exclusive")
    val mutuallyExclusive: Boolean = false,

    /**
     * 子分组列表。
     * 对应 JSON: sub_tabs
     */
    @SerialName("sub_tabs")
    val subTabs: List<UiTab>? = null,

    /**
     * 此分组下的节点列表。
     * 对应 JSON: tools
     */
    @SerialName("tools")
    val nodeWrappers: List<NodeWrapper>? = null
) {
    /**
     * 深度拷贝 Tab 树结构。
     */
    fun deepCopy(): UiTab = copy(
        subTabs = subTabs?.map { it.deepCopy() },
        nodeWrappers = nodeWrappers?.map { it.deepCopy() }
    )

    /**
     * 递归获取当前 Tab 及其所有子 Tab 下的所有 NodeWrapper。
     */
    fun getAllNodeWrappers(): List<NodeWrapper> = buildList {
        // This tab's own wrappers come before those of its sub-tabs, and a null list adds nothing.
        nodeWrappers?.let { addAll(it) }
        subTabs?.forEach { subTab ->
            addAll(subTab.getAllNodeWrappers())
        }
    }

    /**
     * 递归获取当前 Tab 下的所有子 Tab（不含自身）。
     */
    fun getAllSubTabs(): List<UiTab> = buildList {
        // Direct children come first, then each child's descendants, so A{B{C}, D} yields [B, D,
        // C] rather than depth-first order.
        subTabs?.let { addAll(it) }
        subTabs?.forEach { subTab ->
            addAll(subTab.getAllSubTabs())
        }
    }

    /**
     * 将 Tab 的 tabId 和互斥策略赋予 NodeWrapper。
     * 仅处理叶子 Tab（无 subTabs）的节点包装器。
     */
    fun propagateToWrappers() {
        // Not recursive: a tab with sub-tabs leaves its own wrappers untouched and does not visit
        // its children, so this must be called on each leaf tab.
        if (subTabs.isNullOrEmpty()) {
            nodeWrappers?.forEach { wrapper ->
                wrapper.tabId = this.tabId
                wrapper.tabMutuallyExclusive = this.mutuallyExclusive
            }
        }
    }
}
