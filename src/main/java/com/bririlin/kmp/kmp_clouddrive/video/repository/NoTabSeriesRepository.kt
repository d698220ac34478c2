/*
 * Keeps a single play queue for scenes without tabs. The queue starts with the file the player was
 * opened on and grows one page at a time. Subclasses supply the request parameters through
 * buildRequestParams. loadPlayList forwards to requestPlayList, which checks the hasMore flags,
 * fetches a page, merges it into the default tab state and rebuilds parentDirInfo from the
 * response metadata. requestParentInfo depends on that order: it fails until a page has loaded,
 * then fetches the parent folder's update time and keeps it until the next page load replaces
 * parentDirInfo.
 */
package com.bririlin.kmp.kmp_clouddrive.video.repository

import kotlinx.serialization.json.JsonObject as CmsDataConfig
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

abstract class NoTabSeriesRepository(
    scene: RepositoryFactory.PlayListScene, protected val playerPageParams: CloudPlayerPageParams
) : IRepository(scene) {
    /**
     * Only the DEFAULT_TAB_INFO entry is ever written here, and playListStates hands out this same
     * mutable map.
     */
    private val tabStates: MutableMap<TabInfo, PlayListState> = mutableMapOf()
    /**
     * Stays null until a page response carrying metaData arrives, so requestParentInfo fails with
     * 2002 before then.
     */
    private var parentDirInfo: ParentDir? = null

    /**
     * Starts as a one-item list built from the page params, so the player has an item before any
     * page request.
     */
    protected var defaultTabState = PlayListState(
        listOf(
            PlayItem(
                fileModel = FileModel(
                    fid = playerPageParams.fid,
                    pFid = playerPageParams.sceneData?.scenePdirFid,
                    fileName = playerPageParams.playFileName,
                    size = playerPageParams.size,
                    thumbnail = playerPageParams.thumbnail,
                    fileSource = playerPageParams.fileSource,
                    nameSpace = playerPageParams.nameSpace,
                    // falls back to the scene position when no task update time is given
                    duration = (if (playerPageParams.taskUpdatedAt.isNullOrEmpty()) {
                        // For example, taskUpdatedAt "" with scenePos "1200" gives a duration of
                        // 1200, while a non-numeric value gives null through toLongOrNull.
                        playerPageParams.sceneData?.scenePos
                    } else {
                        playerPageParams.taskUpdatedAt
                    })?.toLongOrNull()
                ), playInfo = PlayInfo(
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
        ), true, true
    )
        /**
         * Only requestPlayList replaces this, always together with the map entry, so currentState
         * and playListStates stay in step.
         */
        private set

    /**
     * Runs after the property initializers, so defaultTabState already exists; the `!!` lookup in
     * requestPlayList relies on this entry.
     */
    init {
        tabStates[DEFAULT_TAB_INFO] = defaultTabState
    }

    override val tabListInfo: TabListInfo? get() {
        return null
    }

    override val playListStates: MutableMap<TabInfo, PlayListState> get() {
        return tabStates
    }

    override val currentState: PlayListState get() {
        return defaultTabState
    }

    override val parentDir: ParentDir? get() {
        return parentDirInfo
    }

    override suspend fun requestParentInfo(): Result<ParentDir> {
        // Without a scene parent id there is nothing to query, and this takes precedence over the
        // not-loaded check below.
        if (playerPageParams.sceneData?.scenePdirFid.isNullOrEmpty()) return Result.failure(
            ResultException(
                2001, "not valid parent id"
            )
        )
        if (parentDirInfo == null) return Result.failure(
            ResultException(
                2002, "should request play list first"
            )
        )
        // A non-null updatedAt means the parent was already fetched since the last page load, so
        // no request is made.
        if (parentDirInfo!!.updatedAt != null) {
            return Result.success(parentDirInfo!!)
        }
        // The first check guarantees the id is non-empty here.
        val requestParams = mapOf("fid" to playerPageParams.sceneData?.scenePdirFid!!)
        val response = CloudDriveVideoService.requestFileInfo(requestParams)
        return if (response.isSuccess) {
            val data = response.getOrThrow()
            // parentDirInfo is a var that may have changed while the request was suspended, so it
            // is checked again before the copy.
            if (parentDirInfo != null) {
                parentDirInfo = parentDirInfo!!.copy(updatedAt = data.updatedAt)
                Result.success(parentDirInfo!!)
            } else {
                Result.failure(ResultException(2003, "not valid response data"))
            }
        } else {
            Result.failure(ResultException(2003, "request failure"))
        }
    }

    override suspend fun requestTabList(info: TabInfo?): Result<TabListInfo?> {
        return Result.success(null)
    }

    abstract fun buildRequestParams(direction: String, pageSize: Int): Map<String, String>

    private suspend fun requestPlayList(direction: String, pageSize: Int): Result<PlayListState> {
        // isForwardDirection picks which flag applies; both exhausted directions return the same
        // code, 1003, without a network call.
        if (isForwardDirection(direction) && !defaultTabState.hasMoreAfter) return Result.failure(
            ResultException(
                1003, "has no more data"
            )
        )
        if (!isForwardDirection(direction) && !defaultTabState.hasMoreBefore) return Result.failure(
            ResultException(
                1003, "has no more data"
            )
        )
        val requestParams = buildRequestParams(direction, pageSize)
        val response = CloudDriveVideoService.requestVelteFenList(requestParams)
        if (response.isSuccess) {
            // The page is merged into the stored default state, and the result replaces both the
            // map entry and defaultTabState.
            val tabState = mergeResponse(response.getOrThrow(), direction, tabStates[DEFAULT_TAB_INFO]!!, pageSize)
            tabStates[DEFAULT_TAB_INFO] = tabState
            defaultTabState = tabState
            // Rebuilt from every successful response, which drops any cached updatedAt; missing
            // metaData sets it back to null.
            parentDirInfo = response.getOrThrow().metaData?.let {
                ParentDir(
                    total = it.total, parentFid = if (!playerPageParams.sceneData?.scenePdirFid.isNullOrEmpty()) {
                        playerPageParams.sceneData?.scenePdirFid
                    } else {
                        response.getOrThrow().cur?.pFid
                    }
                )
            }
            return Result.success(defaultTabState)
        }
        // Code 1004 is used only when the failed Result carries no exception.
        return Result.failure(response.exceptionOrNull() ?: ResultException(1004, "unknown error"))
    }


    /**
     * tabInfo, isUnFold and cmsDataConfig are ignored because this repository has one list.
     */
    override suspend fun loadPlayList(
        tabInfo: TabInfo, direction: String, pageSize: Int, isUnFold: Boolean, cmsDataConfig: CmsDataConfig?
    ): Result<PlayListState> {
        return requestPlayList(direction, pageSize)
    }
}
