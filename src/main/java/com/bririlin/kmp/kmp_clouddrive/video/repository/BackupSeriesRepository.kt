/*
 * Supplies the player's play list for a video series, seeded with the one file the player was
 * opened on and extended page by page from the cloud service. requestTabList must succeed first.
 * Its first success stores the tab tree and maps the deepest selected tab, the default tab and the
 * backup tab to the seed state; later calls fetch a tab's children and graft them into that tree.
 * loadPlayList pages around the first or last item of a tab's list and merges the page into that
 * list. Outside multi-chapter mode, it also spreads the page over the time-ranged tabs, and all
 * per-tab state lives in tabStates.
 */
package com.bririlin.kmp.kmp_clouddrive.video.repository

import app.cloudvideo.ParentDir
import com.bririlin.kmp.exception.ResultException
import com.bririlin.kmp.kmp_clouddrive.api.CloudDriveVideoService
import com.bririlin.kmp.kmp_clouddrive.base.model.FileModel
import com.bririlin.kmp.kmp_clouddrive.video.PlayItem
import com.bririlin.kmp.kmp_clouddrive.video.PlayListState
import com.bririlin.kmp.kmp_clouddrive.video.model.CloudPlayerPageParams
import com.bririlin.kmp.kmp_clouddrive.video.model.PlayInfo
import com.bririlin.kmp.kmp_clouddrive.video.model.response.BACKUP_TAB_INFO
import com.bririlin.kmp.kmp_clouddrive.video.model.response.DEFAULT_TAB_INFO
import com.bririlin.kmp.kmp_clouddrive.video.model.response.TabInfo
import com.bririlin.kmp.kmp_clouddrive.video.model.response.TabListInfo
import app.config2.ServiceLazyHolder
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.JsonObject as CmsDataConfig

/**
 * playerPageParams feeds both the seed play item and the series id and current fid sent by the
 * requests below.
 */
class BackupSeriesRepository(
    scene: RepositoryFactory.PlayListScene,
    private val playerPageParams: CloudPlayerPageParams,
) : IRepository(scene) {
    /**
     * Starts null; the first successful requestTabList sets it, and loadPlayList fails with code
     * 1005 until then.
     */
    override var tabListInfo: TabListInfo? = null
    override val parentDir: ParentDir? = null

    /**
     * The seed holds only the opening file, with its full play info; both flags start true so the
     * first page in either direction is accepted.
     */
    private var playListState = PlayListState(
        playList = listOf(
            PlayItem(
                fileModel = FileModel(
                    fid = playerPageParams.fid,
                    pFid = playerPageParams.sceneData?.scenePdirFid,
                    fileName = playerPageParams.playFileName,
                    thumbnail = playerPageParams.thumbnail,
                    size = playerPageParams.size,
                    lShotAt = playerPageParams.sceneData?.fileLShotAt,
                    fileSource = playerPageParams.fileSource,
                    nameSpace = playerPageParams.nameSpace,
                ),
                playInfo = PlayInfo(
                    defaultResolutionName = playerPageParams.defaultResolutionName,
                    originDefaultResolutionName = playerPageParams.originDefaultResolutionName,
                    videoList = playerPageParams.videoList,
                    lastPlayInfo = playerPageParams.lastPlayInfo,
                    audioList = playerPageParams.audioList,
                    localFilePath = playerPageParams.localFilePath,
                    serverCookie = playerPageParams.cookie,
                    seekPreviewData = playerPageParams.seekPreviewData,
                    objKey = playerPageParams.objKey,
                    needFetchPreviewData = playerPageParams.needFetchPreviewData
                )
            )
        ),
        hasMoreBefore = true,
        hasMoreAfter = true,
    )
    /**
     * Before any tab list arrives, only the default and backup tabs exist, each with an empty
     * state.
     */
    private var tabStates: MutableMap<TabInfo, PlayListState> = mutableMapOf(
        DEFAULT_TAB_INFO to PlayListState(),
        BACKUP_TAB_INFO to PlayListState(),
    )

    /**
     * Always the seed state; pages loaded later go into tabStates, not here.
     */
    override val currentState: PlayListState get() {
        return playListState
    }

    override val playListStates: MutableMap<TabInfo, PlayListState> get() {
        return tabStates
    }

    /**
     * Replaces the map by reference, so later in-place writes in loadPlayList's multi-chapter
     * branch land in the caller's map.
     */
    override suspend fun updateStates(states: MutableMap<TabInfo, PlayListState>) {
        tabStates = states
    }

    override suspend fun requestTabList(tabInfo: TabInfo?): Result<TabListInfo?> {
        val params = LinkedHashMap<String, JsonElement>()
        // A missing series id is sent as an empty string.
        val seriesId = playerPageParams.sceneData?.seriesId ?: ""
        // The first or default request anchors on the current fid, which must be non-null or the
        // !! throws. Other tabs send the tab itself with its children stripped, so the body
        // carries a single level.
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
            params["tab"] = ServiceLazyHolder.primaryStore.encodeToJsonElement(
                TabInfo.serializer(),
                tabInfo.copy(subTabs = emptyList())
            )
            params["need_profile_tags"] = JsonPrimitive(1)
        }
        val result = CloudDriveVideoService.requestSeriesTabList(tabInfo, params)
        if (result.isSuccess) {
            // Only the first successful response becomes the tree; every later one is treated as
            // the child list of tabInfo.
            if (this.tabListInfo == null) {
                this.tabListInfo = result.getOrNull()
                tabStates = tabStates.toMutableMap().apply {
                    put(
                        when {
                            // Example: tabs [A(selected, subTabs [A1, A2(selected)])] walks A then
                            // A2, so A2 maps to the seed state. If no entry at some level is
                            // selected, the walk yields null and DEFAULT_TAB_INFO is used.
                            tabListInfo?.tabs == null -> {
                                DEFAULT_TAB_INFO
                            }

                            tabListInfo?.tabs?.isEmpty() == true -> {
                                DEFAULT_TAB_INFO
                            }

                            else -> {
                                // Walks down the selected path to the deepest selected tab. A level
                                // with no selected entry falls back to the default tab.
                                var selectedTab = tabListInfo?.tabs?.firstOrNull { it.selected }
                                // A tab flagged hasSubTabs with an empty subTabs list makes
                                // firstOrNull return null, which ends the loop with the default
                                // fallback.
                                while (selectedTab?.hasSubTabs == true) {
                                    selectedTab = selectedTab.subTabs.firstOrNull { it.selected }
                                }
                                selectedTab ?: DEFAULT_TAB_INFO
                            }
                        },
                        playListState
                    )
                    // Default and backup are mapped to the seed state as well, overriding the
                    // selected-tab entry if it was one of them.
                    put(DEFAULT_TAB_INFO, playListState)
                    put(BACKUP_TAB_INFO, playListState)
                }
            } else {
                // Only the top-level list is copied; the TabInfo objects are shared, so assigning
                // subTabs below changes tabs that the previous list also holds.
                tabListInfo = tabListInfo!!.copy(tabs = mutableListOf<TabInfo>().apply {
                    addAll(tabListInfo!!.tabs)
                })
                // 广度优先查找请求的 tab，并把请求到的 tab 追加到它的子 tab 中
                val targetTabId = tabInfo?.tabId
                val pendingTabs = ArrayList<TabInfo>()
                pendingTabs.addAll(tabListInfo!!.tabs)
                var targetTab: TabInfo? = null
                while (pendingTabs.isNotEmpty()) {
                    // Taking from the front gives breadth-first order; the first tab with a
                    // matching id wins.
                    val tab = pendingTabs.removeFirst()
                    if (tab.tabId == targetTabId) {
                        targetTab = tab
                        break
                    }
                    // Only tabs flagged hasSubTabs are descended into.
                    if (tab.hasSubTabs && tab.subTabs.isNotEmpty()) {
                        pendingTabs.addAll(tab.subTabs)
                    }
                }
                if (targetTab != null) {
                    targetTab.subTabs = targetTab.subTabs.toMutableList().apply {
                        // Only tabs whose id is not already a child are appended, so repeating a
                        // request adds nothing. Example: children [X] plus response [X, Y] gives
                        // [X, Y]. If no tab matched, the response is dropped and success is still
                        // returned.
                        addAll((result.getOrNull()?.tabs ?: emptyList()).filter { t -> none { s -> s.tabId == t.tabId } })
                    }
                }
                tabStates = tabStates.toMutableMap()
            }
            // Returns the stored tree, not the raw response.
            return Result.success(tabListInfo)
        } else {
            // A failure that carries no exception is reported as ResultException 1004.
            return Result.failure(
                result.exceptionOrNull() ?: ResultException(
                    1004,
                    "unknown error"
                )
            )
        }
    }

    override suspend fun loadPlayList(
        tabInfo: TabInfo,
        direction: String,
        pageSize: Int,
        multiChapterGroup: Boolean,
        initPlayConfig: CmsDataConfig?
    ): Result<PlayListState> {
        if (tabListInfo == null) {
            return Result.failure(ResultException(1005, "tabListInfo is null"))
        }

        // In multi-chapter mode paging stays inside the given tab; otherwise it runs through the
        // backup tab's single list.
        val targetTabState = when {
            multiChapterGroup -> tabStates[tabInfo]
            else -> tabStates[BACKUP_TAB_INFO]
        }
        val playList = targetTabState?.playList ?: emptyList()
        // Forward paging anchors on the last item, backward on the first; an empty list sends
        // empty cur_fid and cur_value.
        val currentFileModel = when {
            isForwardDirection(direction) -> playList.lastOrNull()?.fileModel
            else -> playList.firstOrNull()?.fileModel
        }
        val fid: String = currentFileModel?.fid ?: ""

        // Without multi-chapter mode, min comes from the last top-level tab and max from the
        // first, which covers the whole tree when tabs are ordered by descending shot time. A
        // missing tab gives 0.
        val minLshotAt =
            if (multiChapterGroup) tabInfo.minLshotAt else (tabListInfo?.tabs?.lastOrNull()?.minLshotAt
                ?: 0L)
        val maxLshotAt =
            if (multiChapterGroup) tabInfo.maxLshotAt else (tabListInfo?.tabs?.firstOrNull()?.maxLshotAt
                ?: 0L)
        val result
                = CloudDriveVideoService.requestVelteFenList(
            mutableMapOf(
                "series_id" to tabListInfo!!.seriesInfo.seriesId,
                "cur_fid" to fid,
                "direction" to direction,
                "cat" to "video",
                "_fetch_total" to "1",
                "need_profile_tags" to "1",
                "fetch_referer" to "1",
                "fetch_is_episode_num_type" to "1",
                "fetch_episode_num" to "1",
                "_size" to "$pageSize",
                "_sort" to "l_shot_at:desc",
                "min_lshot_at" to "$minLshotAt",
                "max_lshot_at" to "$maxLshotAt",
                "cur_value" to (currentFileModel?.lShotAt?.toString() ?: "")
            )
        )
        if (result.isSuccess) {
            val updateTabStates =
                tabStates.toMutableMap()
            // Guarantees an entry for tabInfo so the multi-chapter lookup below is non-null; the
            // backup entry comes from construction or requestTabList.
            if (!updateTabStates.containsKey(tabInfo)) {
                updateTabStates[tabInfo] = PlayListState()
            }
            val updatePlayListState = when {
                multiChapterGroup -> updateTabStates[tabInfo]
                else -> updateTabStates[BACKUP_TAB_INFO]
            }!!
            val backUpPlayListState = result.getOrThrow()
            var hasMoreBefore = updatePlayListState.hasMoreBefore
            var hasMoreAfter = updatePlayListState.hasMoreAfter
            val updatePlayList = mutableListOf<PlayItem>()
            backUpPlayListState.let { resp ->
                val cur = resp.cur
                // While the list holds just the seed, the item is rebuilt from the server's cur
                // file model. It keeps the seed's playInfo only if the uniqueIds match, otherwise
                // playInfo is null.
                if (updatePlayListState.playList.size == 1 && cur != null) {
                    val currentPlayItem =
                        updatePlayListState.playList.firstOrNull { cur.uniqueId == it.fileModel.uniqueId }
                    val playInfo = currentPlayItem?.playInfo
                    updatePlayList.add(PlayItem(fileModel = cur, playInfo = playInfo))
                } else {
                    updatePlayList.addAll(updatePlayListState.playList)
                }
                val backUpPlayItems = resp.list.map { PlayItem(fileModel = it, playInfo = null) }
                // Forward pages are appended in server order; backward pages are reversed and
                // prepended, keeping one order across both directions. A page shorter than
                // pageSize - 1 ends that direction: with pageSize 20, 18 items clear the flag but
                // 19 keep it. A forward call with hasMoreAfter false takes the else branch.
                if (isForwardDirection(direction) && hasMoreAfter) {
                    updatePlayList.addAll(backUpPlayItems)
                    if (backUpPlayItems.size < pageSize - 1) {
                        hasMoreAfter = false
                    }
                } else if (hasMoreBefore) {
                    updatePlayList.addAll(0, backUpPlayItems.reversed())
                    if (backUpPlayItems.size < pageSize - 1) {
                        hasMoreBefore = false
                    }
                }
            }
            // Episode type and the portrait list come from the latest response, and
            // hasRequestedData marks the state as loaded.
            val newUpdatePlayListState = updatePlayListState.copy(
                playList = updatePlayList,
                hasMoreBefore = hasMoreBefore,
                hasMoreAfter = hasMoreAfter,
                episodeNumType = backUpPlayListState.episodeNumType,
                portraitVideoList = backUpPlayListState.portraitVideoList,
                hasRequestedData = true,
            )
            // The same page is also distributed into the per-tab lists.
            if (!multiChapterGroup) {
                val backUpPlayItemList = result.getOrThrow().list

                val newUpdateTabStates = tabStates.toMutableMap()
                val tabs = tabListInfo?.tabs ?: emptyList()
                // Each top-level tab gets an empty state if it has none; sub-tabs are not added
                // here.
                for (t in tabs) {
                    if (newUpdateTabStates.containsKey(t)) continue
                    newUpdateTabStates[t] = PlayListState(playList = mutableListOf())
                }
                // 按拍摄时间把备份列表中的文件分配到对应的 tab
                backUpPlayItemList.forEach { fileModel ->
                    val matchedTab = newUpdateTabStates.keys.firstOrNull { t ->
                        if (t == BACKUP_TAB_INFO) return@firstOrNull false
                        val lShotAt = fileModel.lShotAt ?: return@firstOrNull false
                        lShotAt in t.minLshotAt..t.maxLshotAt
                    }
                    matchedTab?.let { t ->
                        val state = newUpdateTabStates[t] ?: PlayListState(playList = mutableListOf())
                        val list = state.playList.toMutableList()
                        val isForward = isForwardDirection(direction) && state.hasMoreAfter
                        if (isForward) {
                            list.add(PlayItem(fileModel = fileModel, playInfo = null))
                        } else if (state.hasMoreBefore) {
                            list.add(0, PlayItem(fileModel = fileModel, playInfo = null))
                        }
                        newUpdateTabStates[t] = state.copy(playList = list, hasRequestedData = true)
                    }
                }

                // 更新是否可以继续加载
                for ((t, state) in newUpdateTabStates) {
                    if (t == BACKUP_TAB_INFO || t == DEFAULT_TAB_INFO) continue
                    var hasBefore = state.hasMoreBefore
                    var hasAfter = state.hasMoreAfter

                    // Going forward, a tab whose minimum lies above the last file's shot time has
                    // been passed, so it has nothing after; a short or empty page ends it too. The
                    // backward branch mirrors this using the first file and the tab's maximum.
                    if (isForwardDirection(direction)) {
                        val last = backUpPlayItemList.lastOrNull()
                        val lShot = last?.lShotAt
                        if (lShot != null && t.minLshotAt > lShot) {
                            hasAfter = false
                        }
                        if (backUpPlayItemList.isEmpty() || backUpPlayItemList.size < pageSize - 1) {
                            hasAfter = false
                        }
                    } else {
                        val first = backUpPlayItemList.firstOrNull()
                        val fShot = first?.lShotAt
                        if (fShot != null && t.maxLshotAt < fShot) {
                            hasBefore = false
                        }
                        if (backUpPlayItemList.isEmpty() || backUpPlayItemList.size < pageSize - 1) {
                            hasBefore = false
                        }
                    }
                    // 更新前期没数据加载的tab状态
                    if (state.playList.isEmpty()) {
                        hasAfter = true
                        hasBefore = true
                    }

                    newUpdateTabStates[t] = state.copy(hasMoreBefore = hasBefore, hasMoreAfter = hasAfter)
                }
                // newUpdateTabStates is already tabStates when the backup state is written, so the
                // write is visible through tabStates.
                tabStates = newUpdateTabStates
                newUpdateTabStates[BACKUP_TAB_INFO] = newUpdatePlayListState
            } else {
                // Writes into the current map in place, which is the caller's map after
                // updateStates.
                tabStates[tabInfo] = newUpdatePlayListState
            }
            // Returns the state of whichever tab was paged: the given tab or the backup tab.
            return Result.success(newUpdatePlayListState)
        } else {
            return Result.failure(
                result.exceptionOrNull() ?: ResultException(1004, "unknown error")
            )
        }
    }
}
