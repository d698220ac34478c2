/*
 * Builds and extends the playlist for a downloaded series, starting from one item made from the
 * player page parameters and growing it page by page around that item. The init block seeds
 * currentState with that item, sets both more-flags to true, and registers the state under
 * DEFAULT_TAB_INFO. loadPlayList takes the last or first item as the anchor and asks
 * CloudDriveVideoService.requestLocalPlayList for items after or before it. It splices the
 * returned items in place of the anchor and stores the new state both as currentState and under
 * the requested tab. There are no tabs and no parent directory here, so those values are null.
 */
package com.bririlin.kmp.kmp_clouddrive.video.repository

import kotlinx.serialization.json.JsonObject as CmsDataConfig
import com.bririlin.kmp.exception.ResultException
import com.bririlin.kmp.kmp_clouddrive.api.CloudDriveVideoService
import com.bririlin.kmp.kmp_clouddrive.base.model.FileModel
import com.bririlin.kmp.kmp_clouddrive.base.model.util.Tools
import com.bririlin.kmp.kmp_clouddrive.video.PlayItem
import com.bririlin.kmp.kmp_clouddrive.video.PlayListState
import com.bririlin.kmp.kmp_clouddrive.video.model.CloudPlayerPageParams
import com.bririlin.kmp.kmp_clouddrive.video.model.PlayInfo
import com.bririlin.kmp.kmp_clouddrive.video.model.response.DEFAULT_TAB_INFO
import com.bririlin.kmp.kmp_clouddrive.video.model.response.TabInfo
import com.bririlin.kmp.kmp_clouddrive.video.model.response.TabListInfo
import app.cloudvideo.ParentDir

/**
 * 离线下载剧集仓库
 * 提供离线下载剧集的播放列表数据
 * @param scene 播放场景
 * @param playerPageParams 云端播放页面参数
 */
internal class DownloadSeriesRepository(
    scene: RepositoryFactory.PlayListScene,
    playerPageParams: CloudPlayerPageParams
) : IRepository(scene) {
    /**
     * Always null, matching requestTabList, which succeeds with a null list.
     */
    override val tabListInfo: TabListInfo?
        get() = null

    /**
     * Set only by the init block and by a successful loadPlayList, so callers can read it but not
     * replace it.
     */
    override var currentState: PlayListState
        private set

    /**
     * 加载离线下载剧集的播放列表数据
     * @param info 标签信息
     * @param direction 加载方向（before 为上一页，其余为下一页）
     * @param size 加载数量
     * @param needReload 是否需要重新加载
     * @param nextPageParams 下一页参数
     * @return 播放列表状态结果
     */
    override suspend fun loadPlayList(
        info: TabInfo,
        direction: String,
        size: Int,
        needReload: Boolean,
        nextPageParams: CmsDataConfig?
    ): Result<PlayListState> {
        // Returns code 1003 before any request when the flag for the requested direction is false;
        // any direction other than "before" counts as forward.
        if (isForwardDirection(direction)) {
            if (!currentState.hasMoreAfter) return Result.failure(ResultException(1003, "has no more data"))
        } else {
            if (!currentState.hasMoreBefore) return Result.failure(ResultException(1003, "has no more data"))
        }
        // The anchor is the item at the edge being extended: the last item going forward, the
        // first going backward.
        val curPlayItemForLocal = if (isForwardDirection(direction)) {
            currentState.playList.lastOrNull()
        } else {
            currentState.playList.firstOrNull()
        }
        // The anchor's fid and file name, the direction and the size go in first; each
        // nextPageParams entry is added afterwards, converted with Tools.parseString, and replaces
        // any same-named key because put overwrites.
        val result = CloudDriveVideoService.requestLocalPlayList(mutableMapOf<String, String>().apply {
            put("cur_fid", curPlayItemForLocal?.fileModel?.fid!!)
            put("cur_file_name", curPlayItemForLocal?.fileModel?.fileName!!)
            put("direction", direction)
            put("size", size.toString())
            nextPageParams?.forEach { entry ->
                put(entry.key, Tools.parseString(entry.value))
            }
        })
        if (result.isSuccess) {
            val resultList = result.getOrNull()?.getPlayItems() ?: emptyList()
            // True when the page is non-empty and holds at least size - 1 items, e.g. with size
            // 10, 9 items gives true, 8 gives false and 0 gives false. Only the flag for the
            // requested direction uses this; the other keeps its current value.
            var hasMoreBefore = resultList.isNotEmpty() && (resultList.size >= size - 1)
            var hasMoreAfter = resultList.isNotEmpty() && (resultList.size >= size - 1)
            // Forward example: list [A, B, C] and result [C, D, E] give [A, B] + [C, D, E] = [A,
            // B, C, D, E]. An empty result leaves the list unchanged and sets hasMoreAfter to
            // false.
            val playListState = if (isForwardDirection(direction)) {
                // 末尾的当前项由返回数据替换
                val newPlayList = arrayListOf<PlayItem>()
                // The last item is the anchor the request was sent from, so unless the returned list
                // is empty it is dropped and the returned list, which is expected to start with it
                // again, takes its place. This assumes the list is never empty; the init block seeds
                // it with one item.
                newPlayList.addAll(if (resultList.isEmpty()) currentState.playList else currentState.playList.subList(0, currentState.playList.size - 1))
                newPlayList.addAll(resultList)
                PlayListState(newPlayList, hasMoreAfter, currentState.hasMoreBefore, hasRequestedData = true)
            } else { // backward
                // 开头的当前项由返回数据替换
                val newPlayList = arrayListOf<PlayItem>()
                // Backward example: result [X, Y, A] and list [A, B] give [X, Y, A] + [B].
                newPlayList.addAll(resultList)
                // Mirror of the forward case: the first item was the anchor and, unless the returned
                // list is empty, is replaced by the returned list, which is expected to end with it.
                newPlayList.addAll(currentState.playList.subList(if (resultList.isEmpty()) 0 else 1, currentState.playList.size))
                PlayListState(newPlayList, currentState.hasMoreAfter, hasMoreBefore, hasRequestedData = true)
            }
            // currentState is updated first, so the next call anchors on the extended list; the
            // same state is then stored under the tab that was passed in.
            currentState = playListState
            playListStates[info] = playListState
            return Result.success(playListState)
        } else {
            // Passes on the service's own exception, and uses code 1004 only when the failed
            // result carries none.
            return Result.failure(result.exceptionOrNull() ?: ResultException(1004, "unknown error"))
        }
    }

    /** 离线下载无标签列表 */
    override suspend fun requestTabList(info: TabInfo?): Result<TabListInfo?> {
        return Result.success(null)
    }

    override val parentDir: ParentDir?
        get() = null

    /**
     * Assigned in init with a single DEFAULT_TAB_INFO entry; each successful loadPlayList adds or
     * replaces the entry for its info.
     */
    override val playListStates: MutableMap<TabInfo, PlayListState>

    /**
     * currentState must be assigned before playListStates because the map is built from it.
     * duration is scenePos parsed as a Long, so it is null when scenePos is missing or not
     * numeric. Both more-flags start true so the first load in either direction reaches the
     * service.
     */
    init {
        currentState = playerPageParams.let {
            PlayListState(
                listOf(
                    PlayItem(
                        fileModel = FileModel(
                            fid = it.fid,
                            pFid = it.sceneData?.scenePdirFid,
                            fileName = it.playFileName,
                            thumbnail = it.thumbnail,
                            size = it.size,
                            duration = it.sceneData?.scenePos?.toLongOrNull(),
                            fileSource = it.fileSource,
                            nameSpace = it.nameSpace,
                        ),
                        playInfo = PlayInfo(
                            defaultResolutionName = it.defaultResolutionName,
                            originDefaultResolutionName = it.originDefaultResolutionName,
                            videoList = it.videoList,
                            lastPlayInfo = it.lastPlayInfo,
                            audioList = it.audioList,
                            serverCookie = it.cookie,
                            seekPreviewData = it.seekPreviewData
                        )
                    )
                ),
                hasMoreAfter = true,
                hasMoreBefore = true,
            )
        }
        playListStates = mutableMapOf(
            DEFAULT_TAB_INFO to currentState
        )
    }
}
