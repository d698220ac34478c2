/*
 * Handles a tab chosen in the anthology panel without changing what is playing: the panel's
 * layers, file tab and file list move to that tab. It also sets hasSwitchBefore, so later
 * buildAnthologyPanel calls keep this chosen path instead of following the playing tab.
 */
package app.cloudplayer

import app.cloudvideo.PanelTab
import app.cloudvideo.findTabLayers
import com.bririlin.kmp.base.kmp_base.mvi.MviReducer
import com.bririlin.kmp.kmp_clouddrive.video.CloudPlayerPageState
import com.bririlin.kmp.kmp_clouddrive.video.model.response.TabInfo

internal class SwitchTabReducer(
    private val tabInfo: TabInfo,
) : MviReducer<CloudPlayerPageState> {
    override fun reducer(oldState: CloudPlayerPageState): CloudPlayerPageState {
        val oldS = oldState as CloudPlayerPageState
        val playingTabInfo = oldS.playTabListState.currentPlayTab
        val oldAnthologyState = oldS.playTabListState.anthologyPanelState

        // 1. 切换 Tab 逻辑：只更新选集面板，不改变当前播放的 Tab
        val selectedTabInfo = tabInfo
        // A tab with sub tabs gets no file list; a leaf tab gets its playlist from playListMap, or
        // null if it has none there.
        val fileModelPlayList = if (!selectedTabInfo.hasSubTabs) {
            oldS.playTabListState.playListMap[selectedTabInfo]
        } else {
            null
        }
        val aTabLayers = findTabLayers(oldS.playTabListState, selectedTabInfo.tabId)
        val newAnthologyPanelState =
            oldAnthologyState.copy(
                layers = aTabLayers ?: emptyList(),
                hasSwitchBefore = true,
                fileModelTab = PanelTab(selectedTabInfo),
                fileModels = fileModelPlayList,
            )
        return oldS.copy(
            playTabListState =
                oldS.playTabListState.copy(
                    anthologyPanelState = newAnthologyPanelState,
                ),
        )
    }
}
