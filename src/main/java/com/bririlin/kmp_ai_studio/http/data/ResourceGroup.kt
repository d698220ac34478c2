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
    val nodes: List<NodeWrapper> = emptyList(),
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

    fun deepCopy(): ResourceGroup = copy(
        nodes = nodes.map { it.deepCopy() },
        children = children?.map { it.deepCopy() }
    )
}
