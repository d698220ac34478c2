package com.bririlin.kmp_ai_studio.http.data

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * A tab of editor resources: its nodes, and the tabs nested under it.
 */
@Serializable
data class ResourceGroup(
    @SerialName("key")
    val id: String = "",
    @SerialName("display_name")
    val name: String = "",
    @SerialName("label")
    val label: String = "",
    @SerialName("tools")
    var nodes: List<NodeWrapper> = emptyList(),
    @SerialName("sub_tabs")
    val children: List<ResourceGroup>? = null,
    @SerialName("mutually_exclusive")
    val mutuallyExclusive: Boolean = false,
) {
    val key: String
        get() = id

    val title: String
        get() = name

    val subGroups: List<ResourceGroup>?
        get() = children

    /** The nested tabs under the name the template panel reads. */
    val subTabs: List<ResourceGroup>?
        get() = children

    fun nodes(): List<NodeWrapper> = nodes

    /** This tab followed by every tab nested under it, depth first. */
    fun allTabs(): List<ResourceGroup> = buildList {
        add(this@ResourceGroup)
        children?.forEach { addAll(it.allTabs()) }
    }

    /** A recommend tab's key ends with "_recommend", the rule UiTabWrapper uses. */
    fun isRecommendTab(): Boolean = id.endsWith("_recommend")

    /** Hands this tab's id and selection rule to its own nodes. */
    fun prepare() {
        nodes.forEach { node ->
            node.tabId = id
            node.tabMutuallyExclusive = mutuallyExclusive
        }
    }

    /**
     * Types this tab's own nodes by the tab id (the same id -> type rule ResourceData applies at
     * construction); nodes of a tab with any other id keep their type.
     */
    fun updateNodeTypes() {
        val nodeType = when (id) {
            "beauty", "color" -> NodeType.EFFECT
            "filter" -> NodeType.FILTER
            "quick_export" -> NodeType.QUICK_EXPORT
            "mosaic" -> NodeType.MOSAIC
            "text_flower" -> NodeType.TEXT_EFFECT
            "text_bubble" -> NodeType.TEXT_SHAPE
            "text_fonts" -> NodeType.TEXT_FONT
            else -> return
        }
        nodes.forEach { it.type = nodeType }
    }

    /** Drops this tab's own nodes that the server marks disabled (nested tabs are filtered on their own). */
    fun hideDisabledItems() {
        nodes = nodes.filterNot { it.disabled }
    }

    fun deepCopy(): ResourceGroup = copy(
        nodes = nodes.map { it.deepCopy() },
        children = children?.map { it.deepCopy() }
    )
}
