/*
 * Switches the tab being played by setting currentPlayTab, currentIndex and currentPlayList. When
 * no play item or play list is given, it falls back to the current values. It then rebuilds the
 * anthology panel with buildAnthologyPanel. For backup series, when the tab actually changes, the
 * panel is first pointed at the new tab and marked as switched, so the rebuild keeps that path
 * rather than following the playing tab.
 */
package app.cloudplayer

import app.cloudvideo.PanelTab
import app.cloudvideo.findTabLayers
import com.bririlin.kmp.base.kmp_base.mvi.MviReducer
import com.bririlin.kmp.kmp_clouddrive.video.CloudPlayerPageState
import com.bririlin.kmp.kmp_clouddrive.video.PlayItem
import com.bririlin.kmp.kmp_clouddrive.video.PlayListState
import com.bririlin.kmp.kmp_clouddrive.video.model.response.TabInfo
import app.logging2.AppLogger

internal class ChangePlayingTabReducer(
    private val tabInfo: TabInfo,
    private val playItem: PlayItem?,
    private val playListState: PlayListState?,
) : MviReducer<CloudPlayerPageState> {
    override fun reducer(oldState: CloudPlayerPageState): CloudPlayerPageState {
        val oldS = oldState as CloudPlayerPageState
        var anthologyState = oldS.playTabListState.anthologyPanelState
        val theTabInfo = tabInfo
        val theIndex = playItem ?: oldS.playTabListState.currentIndex
        val thePlayList = playListState ?: oldS.playTabListState.currentPlayList

        // An empty play list is only logged with a stack trace; the state change still goes ahead.
        if (thePlayList.playList.isEmpty()) {
            AppLogger.w("jdoe", "ChangePlayingTabReducerAction ${AppLogger.traceOf(Throwable())} ")
        }

        // 1. 需要查找层级结构的目标 TabId，即用户点击想要播放的 TabId
        val targetTabId = theTabInfo.tabId

        // 2. 仅在 **备份剧** 且 **切换了Tab** 时，才更新选集面板的层级
        if (oldS.sceneData?.isBackupSeries == true
            && oldS.playTabListState.currentPlayTab.tabId != theTabInfo.tabId
        ) {
            val tabLayers = findTabLayers(oldS.playTabListState, targetTabId) ?: emptyList()
            // This local shadows the outer play list and only fills the panel's file list;
            // currentPlayList below still uses the given or current list.
            val thePlayList = oldS.playTabListState.playListMap[theTabInfo]
            anthologyState = anthologyState.copy(
                layers = tabLayers,
                hasSwitchBefore = true,
                fileModelTab = PanelTab(theTabInfo),
                fileModels = thePlayList,
            )
        }

        // 3. 构建新状态
        val newPlayTabState =
            oldS.playTabListState.copy(
                currentPlayTab = theTabInfo, // 更新当前播放的 Tab
                currentIndex = theIndex,
                currentPlayList = thePlayList,
                anthologyPanelState = anthologyState,
            )

        // 4. 重建选集面板状态
        val newAnthologyPanelState = buildAnthologyPanel(newPlayTabState)

        // 5. 合并状态
        return oldS.copy(
            playTabListState =
                newPlayTabState.copy(
                    anthologyPanelState = newAnthologyPanelState,
                ),
        )
    }
}
