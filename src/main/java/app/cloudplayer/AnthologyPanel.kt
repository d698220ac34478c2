/*
 * Rebuilds the anthology panel state. Once the panel has been switched, it walks the current tab
 * tree from the root, one level per stored layer, and re-finds each stored selection by tabId so
 * the layers hold fresh tabs. It then refreshes the file tab and its file list. Otherwise the
 * layers are found for the playing tab, and the file list is that tab's playlist.
 * LoadTabListReducer and ChangePlayingTabReducer call it after updating the fields it reads.
 */
package app.cloudplayer

import app.cloudvideo.PanelTab
import app.cloudvideo.TabLayer
import app.cloudvideo.findTabById
import app.cloudvideo.findTabLayers
import com.bririlin.kmp.kmp_clouddrive.video.AnthologyPanelState
import com.bririlin.kmp.kmp_clouddrive.video.PlayTabListState

/**
 * 构建选集面板
 * @param playTabListState 播放TabListState
 * @return AnthologyPanelState
 */
internal fun buildAnthologyPanel(playTabListState: PlayTabListState): AnthologyPanelState {
    val anthologyState = playTabListState.anthologyPanelState
    // 如果已经切换过 tab 则使用 anthologyState.层级 的 id 计算出所需的层级信息
    if (anthologyState.hasSwitchBefore) {
        val tabLayers = mutableListOf<TabLayer>()
        var parentSelectedTabId: String? = null
        var tabAnthologyAll = playTabListState.tabListInfo?.tabs
        // Example with two stored layers: root tabs [A, B] with B stored as selected, and B's sub
        // tabs [B1, B2] with B2 stored, give the layers (no parent, [A, B], B) and (B, [B1, B2],
        // B2). If B2 has sub tabs, a third layer with no selection follows.
        for (i in anthologyState.layers.indices) {
            if (tabAnthologyAll.isNullOrEmpty()) {
                break
            }
            val oldSelectedTab = anthologyState.layers[i].selectedTab
            val newTabs = tabAnthologyAll.map { PanelTab(it) }
            // A stored selection that no longer exists leaves this layer unselected and ends the
            // walk on the next pass.
            val newSelectedTab = newTabs.firstOrNull { oldSelectedTab?.data?.tabId == it.data.tabId }
            tabLayers.add(TabLayer(parentSelectedTabId, newTabs, newSelectedTab))
            parentSelectedTabId = newSelectedTab?.data?.tabId
            tabAnthologyAll = newSelectedTab?.data?.subTabs
        }
        if (!tabAnthologyAll.isNullOrEmpty()) {
            tabLayers.add(TabLayer(parentSelectedTabId, tabAnthologyAll.map { PanelTab(it) }, null))
        }
        val fileModelPlayList = anthologyState.fileModelTab?.data?.let { playTabListState.playListMap[it] }
        val fileModelTabId = anthologyState.fileModelTab?.data?.tabId
        return anthologyState.copy(
            layers = tabLayers,
            fileModelTab = findTabById(playTabListState, fileModelTabId)?.let { PanelTab(it) },
            fileModels = fileModelPlayList,
        )
    } else {
        val newPlayingTabId = playTabListState.currentPlayTab.tabId
        val tabLayers = findTabLayers(playTabListState, newPlayingTabId)
        val fileModelPlayList = playTabListState.playListMap[playTabListState.currentPlayTab]
        return anthologyState.copy(
            layers = tabLayers ?: emptyList(),
            fileModelTab = PanelTab(playTabListState.currentPlayTab),
            fileModels = fileModelPlayList,
        )
    }
}
