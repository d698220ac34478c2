/*
 * Base class for playlist repositories. Subclasses supply the tab list, the loading of a playlist
 * page and the resulting states; the base class supplies direction parsing, serialized loading and
 * a merge helper. loadPlayListLocked runs loads for one repository one at a time under a Mutex.
 * mergeResponse turns a server page into a new PlayListState by adding it to the existing list.
 */
package com.bririlin.kmp.kmp_clouddrive.video.repository

import kotlinx.serialization.json.JsonObject as CmsDataConfig
import com.bririlin.kmp.exception.ResultException
import com.bririlin.kmp.kmp_clouddrive.video.PlayItem
import com.bririlin.kmp.kmp_clouddrive.video.PlayListState
import com.bririlin.kmp.kmp_clouddrive.video.model.response.PlayListInfoResponse
import com.bririlin.kmp.kmp_clouddrive.video.model.response.TabInfo
import com.bririlin.kmp.kmp_clouddrive.video.model.response.TabListInfo
import app.cloudvideo.ParentDir
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

abstract class IRepository(val scene: RepositoryFactory.PlayListScene) {
    /**
     * 请求TabList请求
     */
    abstract suspend fun requestTabList(info: TabInfo?): Result<TabListInfo?>

    /**
     * 请求PlayList列表，返回全量数据
     * @param info 请求那个tab下的的分集列表
     * @param direction 请求的方向，上一页：before，其余为下一页
     * @param size PlayList请求的长度
     * @param needReload 是否需要重新加载
     */
    abstract suspend fun loadPlayList(
        info: TabInfo,
        direction: String,
        size: Int,
        needReload: Boolean,
        nextPageParams: CmsDataConfig?,
    ): Result<PlayListState>


    /**
     * By default this fails with code 2001; subclasses that have a parent directory override it.
     */
    open suspend fun requestParentInfo(): Result<ParentDir?> {
        return Result.failure(ResultException(2001, "no need request parent info"))
    }

    /**
     * Only the exact string "before" means backward; null and every other value mean forward.
     */
    fun isForwardDirection(direction: String?): Boolean {
        return direction != "before"
    }

    abstract val currentState: PlayListState

    abstract val playListStates: MutableMap<TabInfo, PlayListState>

    abstract val tabListInfo: TabListInfo?

    abstract val parentDir: ParentDir?

    private val mutex = Mutex()

    /**
     * 对同一个repo的分集列表请求是串行的
     */
    suspend fun loadPlayListLocked(info: TabInfo, direction: String, size: Int, needReload: Boolean, nextPageParams: CmsDataConfig?): Result<PlayListState> {
        // The lock is held for the whole suspending load, so a second call on the same repository
        // waits. The Mutex is not reentrant, so loadPlayList must not call loadPlayListLocked on
        // the same instance.
        mutex.withLock {
            return loadPlayList(info, direction, size, needReload, nextPageParams)
        }
    }

    /**
     * No-op by default; subclasses that keep per-tab states can override it.
     */
    open suspend fun updateStates(bitMap: MutableMap<TabInfo, PlayListState>) {}

    fun mergeResponse(result: PlayListInfoResponse, direction: String, originPlayListState: PlayListState, size: Int): PlayListState {
        var hasMoreBefore = originPlayListState.hasMoreBefore
        var hasMoreAfter = originPlayListState.hasMoreAfter

        val newCurItem = result.cur
        val mergedList = ArrayList<PlayItem>()

        // When the list holds one item, it is replaced by the response's cur. That cur keeps the
        // playInfo of the item with the same uniqueId, or gets null when no item matches.
        if (originPlayListState.playList.size == 1 && newCurItem != null) {
            // 只有一项时用返回的 cur 替换，并沿用匹配项的播放信息
            val curPlayItem = originPlayListState.playList.firstOrNull { item -> newCurItem.uniqueId == item.fileModel.uniqueId }
            val playInfo = curPlayItem?.playInfo
            val newCur = PlayItem(newCurItem, playInfo)
            mergedList.add(newCur)
        } else { //常规合并逻辑
            mergedList.addAll(originPlayListState.playList)
        }

        // New items carry no playInfo.
        val appendingPlayList = result.list.map { PlayItem(it, null) }
        if (isForwardDirection(direction)) {
            mergedList.addAll(appendingPlayList)
            // The flag is cleared when fewer than size - 1 items arrive, e.g. size 20 with 18
            // items. It is never set back to true here.
            if (appendingPlayList.size < (size - 1)) {
                hasMoreAfter = false
            }
        } else {
            // The page is treated as nearest-first and reversed before being put at the front,
            // e.g. list [C] with page [B, A] gives [A, B, C].
            mergedList.addAll(0, appendingPlayList.reversed())
            if (appendingPlayList.size < (size - 1)) {
                hasMoreBefore = false
            }
        }
        // copy keeps the original's other fields. total is null when the response has no metaData.
        return originPlayListState.copy(
            playList = mergedList,
            hasMoreAfter = hasMoreAfter,
            hasMoreBefore = hasMoreBefore,
            episodeNumType = result.episodeNumType,
            portraitVideoList = result.portraitVideoList,
            cur = result.cur,
            total = result.metaData?.total,
            hasRequestedData = true
        )
    }
}
