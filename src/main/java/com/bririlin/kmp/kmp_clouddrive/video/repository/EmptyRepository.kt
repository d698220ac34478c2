package com.bririlin.kmp.kmp_clouddrive.video.repository

import com.bririlin.kmp.exception.ResultException
import com.bririlin.kmp.kmp_clouddrive.video.PlayListState
import com.bririlin.kmp.kmp_clouddrive.video.model.CloudPlayerPageParams
import com.bririlin.kmp.kmp_clouddrive.video.model.response.DEFAULT_TAB_INFO
import com.bririlin.kmp.kmp_clouddrive.video.model.response.TabInfo
import com.bririlin.kmp.kmp_clouddrive.video.model.response.TabListInfo
import kotlinx.serialization.json.JsonObject as CmsDataConfig
import app.cloudvideo.ParentDir

/**
 * 无播放列表：列表为空且前后都没有更多，tab 与分页请求都失败
 */
class EmptyRepository(scene: RepositoryFactory.PlayListScene, playerPageParams: CloudPlayerPageParams) : IRepository(scene) {

    private val playListState = PlayListState(
        playList = emptyList(),
        hasMoreAfter = false,
        hasMoreBefore = false
    )

    override val currentState: PlayListState
        get() = playListState

    override val playListStates: MutableMap<TabInfo, PlayListState> = linkedMapOf(DEFAULT_TAB_INFO to playListState)

    override val tabListInfo: TabListInfo? = null

    override val parentDir: ParentDir? = null

    override suspend fun requestTabList(info: TabInfo?): Result<TabListInfo?> {
        return Result.failure(ResultException(1005, "tabListInfo is null"))
    }

    override suspend fun loadPlayList(
        info: TabInfo,
        direction: String,
        size: Int,
        needReload: Boolean,
        nextPageParams: CmsDataConfig?,
    ): Result<PlayListState> {
        return Result.failure(ResultException(1003, "has no more data"))
    }
}
