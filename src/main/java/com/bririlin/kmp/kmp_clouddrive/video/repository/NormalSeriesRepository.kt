/*
 * Keeps a series' tab tree and one paginated play list per tab, both fetched through
 * CloudDriveVideoService. It starts with a single item built from the page params. requestTabList
 * must succeed before loadPlayList, which fails with 1005 while tabListInfo is null. The first
 * successful tab request stores the tree and puts the seeded list under both the selected tab and
 * DEFAULT_TAB_INFO. Later tab requests add new sub-tabs under the matching tab, and each loaded
 * page replaces tabStates with a fresh map instead of mutating the old one.
 */
package com.bririlin.kmp.kmp_clouddrive.video.repository

import com.bririlin.kmp.exception.ResultException
import com.bririlin.kmp.kmp_clouddrive.api.CloudDriveVideoService
import com.bririlin.kmp.kmp_clouddrive.base.model.FileModel
import com.bririlin.kmp.kmp_clouddrive.video.PlayItem
import com.bririlin.kmp.kmp_clouddrive.video.PlayListState
import com.bririlin.kmp.kmp_clouddrive.video.model.CloudPlayerPageParams
import com.bririlin.kmp.kmp_clouddrive.video.model.PlayInfo
import com.bririlin.kmp.kmp_clouddrive.video.model.response.DEFAULT_TAB_INFO
import com.bririlin.kmp.kmp_clouddrive.video.model.response.TabInfo
import com.bririlin.kmp.kmp_clouddrive.video.model.response.TabListInfo
import app.cloudvideo.ParentDir
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.JsonObject
import app.config2.ServiceLazyHolder
import app.logging2.AppLogger
import app.logging2.LogLevel

open class NormalSeriesRepository constructor(
    scene: RepositoryFactory.PlayListScene, private val playerPageParams: CloudPlayerPageParams
) : IRepository(scene) {
    override var tabListInfo: TabListInfo? = null

    /**
     * Seed state: only the file being opened, flagged as having more items both before and after
     * it, so pages can be requested in either direction from it.
     */
    private var playListState: PlayListState = PlayListState(
        playList = listOf(
            PlayItem(
            fileModel = FileModel(
                fid = playerPageParams.fid,
                fileName = playerPageParams.playFileName,
                size = playerPageParams.size,
                pFid = playerPageParams.sceneData?.scenePdirFid,
                thumbnail = playerPageParams.thumbnail,
                fileSource = playerPageParams.fileSource,
                nameSpace = playerPageParams.nameSpace
            ), playInfo = PlayInfo(
                defaultResolutionName = playerPageParams.defaultResolutionName,
                videoList = playerPageParams.videoList,
                localFilePath = playerPageParams.localFilePath,
                lastPlayInfo = playerPageParams.lastPlayInfo,
                originDefaultResolutionName = playerPageParams.originDefaultResolutionName,
                audioList = playerPageParams.audioList,
                serverCookie = playerPageParams.cookie,
                seekPreviewData = playerPageParams.seekPreviewData,
                needFetchPreviewData = playerPageParams.needFetchPreviewData,
                objKey = playerPageParams.objKey,
            )
        )
        ),
        hasMoreAfter = true, hasMoreBefore = true
    )
    /**
     * Until requestTabList first succeeds, only DEFAULT_TAB_INFO is present, mapped to an empty
     * state rather than the seed list.
     */
    private var tabStates: MutableMap<TabInfo, PlayListState> = mutableMapOf(
        DEFAULT_TAB_INFO to PlayListState()
    )

    override val currentState: PlayListState get() = playListState

    /**
     * Returns whatever map tabStates currently points to; updates swap in a new map, so a
     * reference taken earlier keeps the old contents.
     */
    override val playListStates: MutableMap<TabInfo, PlayListState> get() {
        return tabStates
    }

    override val parentDir: ParentDir? get() = null

    /**
     * Walks from the selected top-level tab down through selected sub-tabs to the deepest one;
     * with no tabs, or when a level has no selected tab, it returns DEFAULT_TAB_INFO.
     */
    private fun findSelectedTab(): TabInfo {
        // The return inside the if-expression leaves the whole function, so the rest runs only
        // when at least one tab exists.
        val tabList = if (tabListInfo?.tabs.isNullOrEmpty()) return DEFAULT_TAB_INFO else tabListInfo?.tabs ?: listOf()
        var cur = tabList.firstOrNull { it.selected }
        // Example: selected top tab A has hasSubTabs true and its selected child B has hasSubTabs
        // false, so the loop stops at B and returns B.
        while (cur?.hasSubTabs == true) {
            cur = cur.subTabs.firstOrNull { it.selected }
        }
        return cur ?: DEFAULT_TAB_INFO
    }

    override suspend fun loadPlayList(
        tabInfo: TabInfo, direction: String, limitSize: Int, forceRefresh: Boolean, cacheConfig: JsonObject?
    ): Result<PlayListState> {
        AppLogger.log(
            LogLevel.DEBUG, "NormalSeriesRepository", "loadMore: tabInfo: $tabInfo, direction: $direction, size: $limitSize"
        )
        if (tabListInfo == null) return Result.failure(
                ResultException(
                    1005, "tabListInfo is null"
                )
            )
        // DEFAULT_TAB_INFO is resolved to the selected tab, so merged pages are stored under that
        // tab's key and the DEFAULT_TAB_INFO entry keeps the seed state.
        val actualTab = if (tabInfo == DEFAULT_TAB_INFO) {
            findSelectedTab()
        } else {
            tabInfo
        }

        return requestPlayList(actualTab, direction, limitSize)
    }

    private suspend fun requestPlayList(
        tabInfo: TabInfo, direction: String, limitSize: Int
    ): Result<PlayListState> {
        //按方向取已加载列表的首/尾条目作为分页游标
        val originData = tabStates[tabInfo]?.playList ?: listOf()
        // With nothing loaded yet for this tab, both cursor values below are sent empty.
        val firstPlayItem = if (isForwardDirection(direction)) originData.lastOrNull() else originData.firstOrNull()
        val curFid = firstPlayItem?.fileModel?.fid ?: ""
        val curValue = firstPlayItem?.fileModel?.fileName ?: ""
        val params = mutableMapOf(
            "series_id" to tabListInfo!!.seriesInfo.seriesId, "cur_fid" to curFid, "cur_value" to curValue, "direction" to direction,
            "cat" to "video", "_fetch_total" to "1", "need_profile_tags" to "1", "fetch_referer" to "1",
            "fetch_is_episode_num_type" to "1", "fetch_episode_num" to "1", "_size" to limitSize.toString()
        )
        // A tab with fids [a, b] sends pdir_fids "a,b"; null fids sends an empty value.
        val tapFids = tabInfo.fids?.joinToString(",") ?: ""
        val fileName = firstPlayItem?.fileModel?.fileName ?: ""
        val pageParams = mapOf(
            "_sort" to "file_name:asc",
            "pdir_fids" to tapFids,
            "cur_value" to fileName,
        )
        // The cur_value here is the same file name as curValue, so putAll leaves it unchanged and
        // only adds the sort order and pdir_fids.
        params.putAll(pageParams)

        val playListResult = CloudDriveVideoService.requestVelteFenList(params)
        if (playListResult.isSuccess) {
            val playList = playListResult.getOrThrow()

            // The map is copied and then reassigned, so readers holding the previous map never see
            // a half-applied update.
            val newStates = mutableMapOf<TabInfo, PlayListState>()
            newStates.putAll(tabStates)
            if (!newStates.contains(tabInfo)) {
                newStates[tabInfo] = PlayListState()
            }
            val tabState = newStates[tabInfo]!!

            // mergeResponse combines the fetched page with the tab's existing state, using the
            // direction and page size.
            val newState = mergeResponse(playList, direction, tabState, limitSize)
            newStates[tabInfo] = newState
            tabStates = newStates
            return Result.success(newState)
        } else {
            // A failure that carries no exception is reported as code 1004.
            return Result.failure(playListResult.exceptionOrNull() ?: ResultException(1004, "unknown error"))
        }
    }

    @Suppress("UNCHECKED_CAST")
    override suspend fun requestTabList(tabInfo: TabInfo?): Result<TabListInfo> {
        val params: MutableMap<String, JsonElement> = mutableMapOf()
        val seriesId = playerPageParams.sceneData?.seriesId ?: ""
        // A null or default tab means the first request, anchored at the current file; fid!!
        // throws if the page params have no fid.
        if (tabInfo == null || tabInfo == DEFAULT_TAB_INFO) {
            params["series_id"] = JsonPrimitive(seriesId)
            params["support_tab_level"] = JsonPrimitive(3)
            params["cur_fid"] = JsonPrimitive(playerPageParams.fid!!)
            params["fetch_video_update_at"] = JsonPrimitive(1)
            params["fetch_has_referer"] = JsonPrimitive(1)
            params["need_profile_tags"] = JsonPrimitive(1)
        } else {
            params["series_id"] = JsonPrimitive(seriesId)
            params["support_tab_level"] = JsonPrimitive(3)
            // The tab is sent without its sub-tabs, so the request carries only that tab's own
            // fields.
            val tabPara = tabInfo.copy(
                subTabs = listOf()
            )
            params["tab"] = ServiceLazyHolder.getJson().encodeToJsonElement(TabInfo.serializer(), tabPara)
            params["need_profile_tags"] = JsonPrimitive(1)
        }

        val tabListResult = CloudDriveVideoService.requestSeriesTabList(tabInfo, params)
        if (tabListResult.isSuccess) {
            if (tabListInfo != null) {
                // Only the top-level list is copied; the TabInfo objects are shared, so setting
                // subTabs below also changes the tree the previous tabListInfo pointed to.
                val tempInfo = tabListInfo!!.copy(
                    tabs = tabListInfo!!.tabs?.toMutableList() ?: mutableListOf()
                )
                // 广度优先查找请求的tab，把新请求到的子tab追加到它的subTabs后
                val pendingTabId = tabInfo?.tabId
                val paging = ArrayDeque<TabInfo>()
                paging.addAll(tempInfo.tabs ?: listOf())
                var pTab: TabInfo? = null
                // Breadth-first search: top-level tabs are checked before any sub-tab, and the
                // first tab whose tabId matches wins.
                while (paging.isNotEmpty()) {
                    val tmp = paging.removeFirst()
                    if (tmp.tabId == pendingTabId) {
                        pTab = tmp
                        break
                    }
                    if (tmp.hasSubTabs && tmp.subTabs.isNotEmpty()) {
                        paging.addAll(tmp.subTabs)
                    }
                }
                pTab?.let {
                    val newSubTabs = it.subTabs.toMutableList().apply {
                        // The filter runs against the existing sub-tabs, e.g. existing ids [1, 2]
                        // plus fetched [2, 3] give [1, 2, 3].
                        addAll((tabListResult.getOrNull()?.tabs ?: listOf()).filter { t -> none { s -> s.tabId == t.tabId } })
                    }
                    it.subTabs = newSubTabs
                }
                // If no tab matched, the tree is unchanged but still stored as a new copy.
                tabListInfo = tempInfo
                // The map contents stay the same; only the reference changes.
                tabStates = tabStates.toMutableMap()
            } else {
                val initLoadData = tabListResult.getOrNull()
                tabListInfo = initLoadData
                val selectedTab = findSelectedTab()
                val newStates = mutableMapOf<TabInfo, PlayListState>()
                newStates.putAll(tabStates)
                // The seeded single-item list goes under both the selected tab and
                // DEFAULT_TAB_INFO, so both keys start from the file being played.
                newStates[selectedTab] = playListState
                newStates[DEFAULT_TAB_INFO] = playListState
                tabStates = newStates
            }
            // tabListInfo is nullable, so this narrows Result<TabListInfo?>, the cast the
            // function's @Suppress covers.
            return Result.success(tabListInfo) as Result<TabListInfo>
        } else {
            return Result.failure(tabListResult.exceptionOrNull() ?: ResultException(1004, "unknown error"))
        }
    }
}
