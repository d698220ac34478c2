/*
 * Sends video-playback UT stat events through StatDispatcher. Each report method returns at once
 * when stats is null; otherwise it starts from the page's stat params, merges the common params
 * from KmpVideoUtStatHelper, sets its event-specific keys and dispatches them under one
 * VideoStatIds id. buildTabName turns a tab into the tab name text shared by the reports. The
 * object keeps no state between calls.
 */
package app.cloudplayer2

import app.cloudvideo.PlayerStats
import app.cloudvideo.findTabLayers
import app.config2.ServiceLazyHolder
import kotlinx.serialization.builtins.nullable
import airship.callback.StatDispatcher
import com.bririlin.kmp.kmp_clouddrive.base.model.FileModel
import com.bririlin.kmp.kmp_clouddrive.base.model.FileStruct
import com.bririlin.kmp.kmp_clouddrive.video.PlayTabListState
import com.bririlin.kmp.kmp_clouddrive.video.model.response.TabInfo
import com.alrivik.feature.video.stat.KmpVideoUtStatHelper
import com.alrivik.feature.video.stat.VideoStatIds

/**
 * 视频播放 UT 埋点上报。
 */
object VideoStatReporter {

    /**
     * With both arguments, the name is the path of the selected tab at each layer found for the
     * tab, e.g. layers selecting Movies then Drama give "/Movies/Drama"; when no layers come back
     * it falls back to the tab's own name, which may be null.
     */
    private fun buildTabName(tabInfo: TabInfo?, tabListState: PlayTabListState?): String? {
        if (tabListState != null && tabInfo != null) {
            val layers = findTabLayers(tabListState, tabInfo.tabId)
            var levelName = ""
            layers?.forEach {
                levelName += "/${it.selectedTab?.data?.name}"
            }

            return levelName.ifEmpty {
                tabInfo.name
            }
        } else {
            // Without tab list state, a missing tab or tab name is reported as the literal text
            // "null".
            if (tabInfo != null) {
                return tabInfo.name ?: "null"
            }

            return "null"
        }
    }

    /**
     * 文件播放
     */
    fun reportFileOpen(
        stats: PlayerStats?,
        fileModel: FileModel,
        tabInfo: TabInfo?,
        tabListState: PlayTabListState,
    ) {
        if (stats == null) return
        // Later writes win: the common params override page params with the same key, and the keys
        // set below override both.
        val params: MutableMap<String, String?> = stats.pageStat.statParams.buildParams()
        params.putAll(KmpVideoUtStatHelper.buildCommonParams(stats))
        params["title"] = fileModel.fileName
        params["file_type"] = "video"
        params["file_source"] = fileModel.fileSource
        // If serialization throws, file_struct is left unset and the event is still sent.
        runCatching {
            params["file_struct"] = ServiceLazyHolder.primaryStore.encodeToString(
                FileStruct.serializer().nullable,
                fileModel.fileStruct
            )
        }
        params["format"] = fileModel.formatType
        params["tab_name"] = buildTabName(tabInfo, tabListState)
        params["file_id"] = fileModel.fid
        params["is_collection"] = if (tabInfo == null) "0" else "1"
        StatDispatcher.onWindowOpen(VideoStatIds.videotoolTvplayChange, params)
    }

    /**
     * 选集面板曝光
     */
    fun reportEpisodeForm(stats: PlayerStats?, tabListState: PlayTabListState) {
        if (stats == null) return
        val params: MutableMap<String, String?> = stats.pageStat.statParams.buildParams()
        params.putAll(KmpVideoUtStatHelper.buildCommonParams(stats))
        params["tab_name"] = buildTabName(tabListState.currentPlayTab, tabListState)
        // A null or 0 episodeNumType is reported as thumbnail; any other value, e.g. 1, is
        // reported as lattice.
        params["form"] =
            when (tabListState.currentPlayList.episodeNumType) {
                null -> "thumbnail"
                0 -> "thumbnail"
                else -> "lattice"
            }
        StatDispatcher.onWindowClose(VideoStatIds.tvplayPanelDisplay, params)
    }

    /**
     * TAB 切换
     */
    fun reportTabSwitch(
        stats: PlayerStats?,
        targetTabInfo: TabInfo,
        currentTabInfo: TabInfo?,
        tabListState: PlayTabListState,
        isTabMore: Boolean
    ) {
        if (stats == null) return
        val params: MutableMap<String, String?> = stats.pageStat.statParams.buildParams()
        params.putAll(KmpVideoUtStatHelper.buildCommonParams(stats))
        params["file_type"] = "video"
        params["tab_level"] =
            targetTabInfo.level.toString()
        params["tab_before"] =
            buildTabName(currentTabInfo, tabListState)
        params["tab_after"] =
            buildTabName(targetTabInfo, tabListState)
        params["is_collection"] = "1"
        params["tab_more"] = if (isTabMore) "1" else "0"
        params["episode_list"] = "vertical"
        StatDispatcher.onWindowOpen(VideoStatIds.tvplayTabSwitch, params)
    }
}
