/*
 * Installs a freshly loaded tab list, parent directory info and playlist map into the tab list
 * state, and picks the current playlist from the map. It then rebuilds the anthology panel from
 * that updated state, so the panel sees the new tabs and playlists.
 */
package app.cloudplayer

import app.cloudvideo.ParentDir
import com.bririlin.kmp.base.kmp_base.mvi.MviReducer
import com.bririlin.kmp.kmp_clouddrive.video.CloudPlayerPageState
import com.bririlin.kmp.kmp_clouddrive.video.PlayListState
import com.bririlin.kmp.kmp_clouddrive.video.model.LoadState
import com.bririlin.kmp.kmp_clouddrive.video.model.response.BACKUP_TAB_INFO
import com.bririlin.kmp.kmp_clouddrive.video.model.response.TabInfo
import com.bririlin.kmp.kmp_clouddrive.video.model.response.TabListInfo

internal class LoadTabListReducer(
    private val tabListInfo: TabListInfo?,
    private val playListMap: MutableMap<TabInfo, PlayListState>,
    private val anthologyState: ParentDir?,
    private val loadState: LoadState? = null,
) : MviReducer<CloudPlayerPageState> {
    override fun reducer(oldState: CloudPlayerPageState): CloudPlayerPageState {
        val oldS = oldState as CloudPlayerPageState
        val oldPlayTabState = oldS.playTabListState
        // Backup series always read the playlist stored under BACKUP_TAB_INFO; otherwise the
        // playing tab's playlist is used, and currentPlayTab itself is not changed here.
        val curTabInfo = if (oldS.sceneData?.isBackupSeries == true) {
            BACKUP_TAB_INFO
        } else {
            oldPlayTabState.currentPlayTab
        }

        // If the key is absent, an empty PlayListState is stored instead of null.
        val curPlayList = playListMap[curTabInfo]
        val newPlayTabListState =
            oldPlayTabState.copy(
                tabListInfo = tabListInfo,
                parentDirInfo = anthologyState,
                playListMap = playListMap,
                currentPlayList = curPlayList ?: PlayListState(),
            )
        // A null loadState keeps the old one.
        return oldS.copy(
            playTabListState =
                newPlayTabListState.copy(
                    // Reducer 内部构建完整的、无缺字段的 AnthologyPanelState
                    anthologyPanelState = buildAnthologyPanel(newPlayTabListState),
                ),
            loadState = loadState ?: oldS.loadState,
        )
    }
}
