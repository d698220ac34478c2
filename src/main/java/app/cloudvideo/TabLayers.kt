/*
 * Searches a PlayTabListState tree of nested TabInfo lists. findTabLayers goes depth-first to the
 * first tab with the id and returns each level from the root down, marking the tab chosen there;
 * findTabById goes breadth-first and returns the tab itself.
 */
package app.cloudvideo

import com.bririlin.kmp.kmp_clouddrive.video.PlayTabListState
import com.bririlin.kmp.kmp_clouddrive.video.model.response.TabInfo

private fun collectTabPath(
    tabId: String,
    parentId: String?,
    tabs: List<TabInfo>?,
    result: MutableList<TabLayer>
): Boolean {
    if (tabs == null) return false
    for (tab in tabs) {
        if (tab.tabId == tabId) {
            // A match that has sub-tabs adds its own level first, with nothing selected, so that
            // level ends up last after the reversal.
            if (tab.subTabs.isNotEmpty()) {
                result.add(
                    TabLayer(
                        layerId=tab.tabId, tabs = tab.subTabs.map { PanelTabInfo(it) },
                        selectedTab = null
                    )
                )
            }
            result.add(
                TabLayer(
                    layerId = parentId, tabs = tabs.map { PanelTabInfo(it) },
                    selectedTab = PanelTabInfo(tab)
                )
            )
            return true
        }
        val child = tab.subTabs
        // Each ancestor adds its level after its descendants have added theirs, so the path is
        // built from leaf to root.
        if (collectTabPath(tabId, tab.tabId, child, result)) {
            result.add(
                TabLayer(
                    layerId = parentId, tabs = tabs.map { PanelTabInfo(it) },
                    selectedTab = PanelTabInfo(tab)
                )
            )
            return true
        }
    }
    return false
}

fun PlayTabListState.findTabLayers(tabId: String): List<TabLayer>? {
    val tabs = this.tabListInfo?.tabs ?: return null
    val result = mutableListOf<TabLayer>()
    if (collectTabPath(tabId, null, tabs, result)) {
        // For example, with roots [A, B] and B holding [C, D], searching for C gives the root
        // level selecting B, then level B selecting C.
        return result.reversed()
    }
    return null
}


fun PlayTabListState.findTabById(tabId: String?): TabInfo? {
    if (tabId.isNullOrBlank()) return null
    val queue = ArrayDeque<TabInfo>()
    val rootTabs = tabListInfo?.tabs
    if (rootTabs != null) {
        queue.addAll(rootTabs)
    }
    while (queue.isNotEmpty()) {
        val current = queue.removeFirst()
        if (current.tabId == tabId) {
            return current
        }
        // Sub-tabs are queued only when hasSubTabs is true, and when ids repeat, the shallowest
        // match is returned.
        if (current.hasSubTabs && current.subTabs.isNotEmpty()) {
            queue.addAll(current.subTabs)
        }
    }
    return null
}
