/*
 * Holds deserialized resources and UI tab groups and gives lookups over the tab tree. Top-level
 * groups are read from the "tabs" key and matched by id, either singly or flattened into node and
 * tab lists. The init block runs at each construction and sets node types from the id of the group
 * that owns them. deepCopy builds a new instance, so those types are set again on the copied
 * groups.
 */
package com.bririlin.kmp_ai_studio.http.data

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class ResourceData(
    val resources: List<ResourceItem>? = null,
    @SerialName("tabs")
    val uiTabs: List<ResourceGroup>? = null
) {

    // Property forms of the getters below (Kotlin callers read resourceData.nodes, .textTab ...).
    @get:JvmName("nodesList")
    val nodes: List<NodeWrapper>? get() = getNodes()

    /**
     * The JvmName renames keep these property getters from clashing on the JVM with the getX()
     * functions of the same signature below.
     */
    @get:JvmName("allTabsList")
    val allTabs: List<ResourceGroup>? get() = getAllTabs()

    @get:JvmName("beautyTabGroup")
    val beautyTab: ResourceGroup? get() = getBeautyTab()

    @get:JvmName("colorTabGroup")
    val colorTab: ResourceGroup? get() = getColorTab()

    @get:JvmName("filterTabGroup")
    val filterTab: ResourceGroup? get() = getFilterTab()

    @get:JvmName("mosaicTabGroup")
    val mosaicTab: ResourceGroup? get() = getMosaicTab()

    @get:JvmName("oneClickEffectTabGroup")
    val oneClickEffectTab: ResourceGroup? get() = getOneClickEffectTab()

    @get:JvmName("quickExportTabGroup")
    val quickExportTab: ResourceGroup? get() = getQuickExportTab()

    @get:JvmName("textTabGroup")
    val textTab: ResourceGroup? get() = getTextTab()

    /**
     * Joins the direct nodes of the top-level groups in tab order, without those of child groups.
     * The result is null when uiTabs is null and an empty list when it is empty.
     */
    fun getNodes(): List<NodeWrapper>? {
        return uiTabs?.map {
            it.nodes
        }?.flatten()
    }

    /**
     * Flattens what each top-level group's allTabs() returns into one list, keeping group order.
     */
    fun getAllTabs(): List<ResourceGroup>? {
        return uiTabs?.map {
            it.allTabs()
        }?.flatten()
    }

    /**
     * Each single-tab lookup returns the first top-level group whose id matches, or null if there
     * is none or uiTabs is null.
     */
    fun getBeautyTab(): ResourceGroup? {
        return uiTabs?.find {
            it.id == "beauty"
        }
    }

    fun getColorTab(): ResourceGroup? {
        return uiTabs?.find {
            it.id == "color"
        }
    }

    fun getFilterTab(): ResourceGroup? {
        return uiTabs?.find {
            it.id == "filter"
        }
    }

    fun getMosaicTab(): ResourceGroup? {
        return uiTabs?.find {
            it.id == "mosaic"
        }
    }

    fun getOneClickEffectTab(): ResourceGroup? {
        val finTab = uiTabs?.find {
            it.id == "beauty_oneclickeffect"
        }
        // A top-level group wins; only when there is none is the same id looked up among the
        // beauty group's children.
        if (finTab != null) return finTab

        return getBeautyTab()?.children?.find {
            it.id == "beauty_oneclickeffect"
        }
    }

    fun getQuickExportTab(): ResourceGroup? {
        return uiTabs?.find {
            it.id == "quick_export"
        }
    }

    fun getTextTab(): ResourceGroup? {
        return uiTabs?.find {
            it.id == "text"
        }
    }

    /**
     * 赋值 Type
     */
    private fun applyNodeTypes() {
        // The owning group's id picks the type. For example, nodes under "beauty" or "color" get
        // EFFECT and nodes under "filter" get FILTER. Nodes under any other id keep the type they
        // already have.
        uiTabs?.forEach { node ->
            node.nodes.forEach { tab ->
                when (node.id) {
                    "beauty" -> {
                        tab.type = NodeType.EFFECT
                    }

                    "color" -> {
                        tab.type = NodeType.EFFECT
                    }

                    "filter" -> {
                        tab.type = NodeType.FILTER
                    }

                    "quick_export" -> {
                        tab.type = NodeType.QUICK_EXPORT
                    }

                    "mosaic" -> {
                        tab.type = NodeType.MOSAIC
                    }
                }
            }
            // For "text", the types come from its child groups' ids rather than from the text
            // group itself. Nodes of any other child keep their type.
            if (node.id == "text") {
                node.children?.forEach {
                    it.nodes.forEach { tab ->
                        when (it.id) {
                            "text_flower" -> {
                                tab.type = NodeType.TEXT_EFFECT
                            }

                            "text_bubble" -> {
                                tab.type = NodeType.TEXT_SHAPE
                            }

                            "text_fonts" -> {
                                tab.type = NodeType.TEXT_FONT
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Resource items are copied with copy() and groups with their own deepCopy(). The new
     * instance's init then sets node types again.
     */
    fun deepCopy(): ResourceData {
        return ResourceData(
            resources = resources?.map { resourceItem ->
                resourceItem.copy()
            },
            uiTabs = this.uiTabs?.map { tabs ->
                tabs.deepCopy()
            }
        )
    }

    /**
     * Runs before any getter can be called, so lookups see nodes whose types are already set.
     */
    init {
        applyNodeTypes()
    }

    companion object {

    }
}
