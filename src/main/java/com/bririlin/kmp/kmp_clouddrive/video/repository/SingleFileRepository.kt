/*
 * Exposes a playlist that holds only the item built from the page parameters, with no paging and
 * no tabs. hasMoreBefore and hasMoreAfter are both false. loadPlayList and requestTabList always
 * return failures. currentState and the DEFAULT_TAB_INFO entry of playListStates both point to the
 * one PlayListState object made at construction.
 */
package com.bririlin.kmp.kmp_clouddrive.video.repository

import com.bririlin.kmp.exception.ResultException
import com.bririlin.kmp.kmp_clouddrive.base.model.FileModel
import com.bririlin.kmp.kmp_clouddrive.video.PlayItem
import com.bririlin.kmp.kmp_clouddrive.video.PlayListState
import com.bririlin.kmp.kmp_clouddrive.video.model.CloudPlayerPageParams
import com.bririlin.kmp.kmp_clouddrive.video.model.PlayInfo
import com.bririlin.kmp.kmp_clouddrive.video.model.response.DEFAULT_TAB_INFO
import com.bririlin.kmp.kmp_clouddrive.video.model.response.TabInfo
import com.bririlin.kmp.kmp_clouddrive.video.model.response.TabListInfo
import kotlinx.serialization.json.JsonObject as CmsDataConfig
import app.cloudvideo.ParentDir

/**
 * 仅包含当前播放项的播放列表，无分页
 */
class SingleFileRepository(scene: RepositoryFactory.PlayListScene, playerPageParams: CloudPlayerPageParams) : IRepository(scene) {

    // 默认情况下只显示一个元素（当前所播放的）
    private var playListState = PlayListState(
        playList = listOf(
            PlayItem(
                fileModel = FileModel(
                    /// 资源id
                    fid = playerPageParams.fid,
                    /// 资源父id
                    pFid = playerPageParams.sceneData?.scenePdirFid,
                    /// 资源名称
                    fileName = playerPageParams.playFileName,
                    /// 略缩图
                    thumbnail = playerPageParams.thumbnail,
                    /// 文件大小
                    size = playerPageParams.size,
                    duration = playerPageParams.sceneData?.scenePos?.toLongOrNull(),
                    /// 来源
                    fileSource = playerPageParams.fileSource,
                    /// 空间
                    nameSpace = playerPageParams.nameSpace
                ),
                playInfo = PlayInfo(
                    /// 默认分辨率
                    defaultResolutionName = playerPageParams.defaultResolutionName,
                    /// 原始分辨率
                    originDefaultResolutionName = playerPageParams.originDefaultResolutionName,
                    /// 支持的分辨率列表
                    videoList = playerPageParams.videoList,
                    /// 上次播放的位置
                    lastPlayInfo = playerPageParams.lastPlayInfo,
                    /// 音轨选择信息
                    audioList = playerPageParams.audioList,
                    /// 本地播放地址
                    localFilePath = playerPageParams.localFilePath,
                    /// 播放所需的cookie
                    serverCookie = playerPageParams.cookie,
                    /// 进度条预览数据
                    seekPreviewData = playerPageParams.seekPreviewData,
                    objKey = playerPageParams.objKey
                ),
            )
        ),
        hasMoreAfter = false,
        hasMoreBefore = false
    )

    /**
     * Returns code 1003 for every tab, cursor, size, direction and config. The single-item list
     * has nothing before or after it, and this method leaves the stored state untouched.
     */
    override suspend fun loadPlayList(info: TabInfo, cursor: String, size: Int, forward: Boolean, config: CmsDataConfig?): Result<PlayListState> {
        return Result.failure(ResultException(1003, "has no more data"))
    }

    /**
     * Maps DEFAULT_TAB_INFO to the instance held in playListState at construction time. If that
     * field were later reassigned, this map would keep the old object while currentState returned
     * the new one.
     */
    override val playListStates: MutableMap<TabInfo, PlayListState> = linkedMapOf(DEFAULT_TAB_INFO to playListState)

    /**
     * A lone file has no parent directory or tab list here, so both values are null.
     */
    override val parentDir: ParentDir? = null

    override val tabListInfo: TabListInfo? = null

    /**
     * Fails with code 1005 whatever info is passed, which matches tabListInfo being null.
     */
    override suspend fun requestTabList(info: TabInfo?): Result<TabListInfo> {
        return Result.failure(ResultException(1005, "tabListInfo is null"))
    }

    /**
     * Reads the field on every access rather than caching it, so it always reflects the current
     * value of playListState.
     */
    override val currentState: PlayListState get() {
        return playListState
    }
}
