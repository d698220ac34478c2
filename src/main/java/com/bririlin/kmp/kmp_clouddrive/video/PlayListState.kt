package com.bririlin.kmp.kmp_clouddrive.video

import com.bririlin.kmp.kmp_clouddrive.base.model.FileModel
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * 播放列表状态管理
 *
 * 该类封装了视频播放列表的状态，支持前后双向加载更多视频
 *
 * @property playList 当前播放列表
 * @property hasMoreAfter 是否还有后面的视频
 * @property hasMoreBefore 是否还有前面的视频
 * @property episodeNumType 剧集编号显示格式类型
 * @property portraitVideoList 视频是否为竖版
 * @property cur 当前播放的文件, 可为空
 * @property total 播放列表总数, 可为空
 */
@Serializable
data class PlayListState(
    @SerialName("list")
    val playList: List<PlayItem> = emptyList(),

    @SerialName("has_more_after")
    val hasMoreAfter: Boolean = true,

    @SerialName("has_more_before")
    val hasMoreBefore: Boolean = true,

    @SerialName("episode_num_type")
    val episodeNumType: Int? = null,

    @SerialName("portrait_video_list")
    val portraitVideoList: Int? = null,

    val cur: FileModel? = null,

    @SerialName("_total")
    var total: Int? = null,

    val hasRequestedData: Boolean = false
) {
    /**
     * 是否还有更多视频
     */
    fun hasMore(): Boolean = hasMoreBefore || hasMoreAfter

    /**
     * 判断是否需要加载更多视频
     */
    fun shouldLoad(): Boolean = hasMore() && playList.isEmpty()

    /**
     * 重写 equals 方法以支持比较
     *
     * 只比较前后加载标记和列表内容; 列表项按文件或文件唯一 ID 匹配
     */
    override fun equals(other: Any?): Boolean {
        if (other !is PlayListState) return false

        // Only the two load flags and the list take part; total, cur, episodeNumType,
        // portraitVideoList and hasRequestedData never affect equality. The size check is needed
        // because the match below alone would accept a longer other list.
        if (this.hasMoreAfter != other.hasMoreAfter
            || this.hasMoreBefore != other.hasMoreBefore
            || this.playList.size != other.playList.size
        ) {
            return false
        }

        // Order is ignored and matches are not paired off, so each item in either list only needs
        // some counterpart in the other list, by equal file or equal uniqueId.
        return this.playList.all { item1 ->
            other.playList.any { item2 ->
                item1.fileModel == item2.fileModel || item1.fileModel.uniqueId == item2.fileModel.uniqueId
            }
        } && other.playList.all { item2 ->
            this.playList.any { item1 ->
                item1.fileModel == item2.fileModel || item1.fileModel.uniqueId == item2.fileModel.uniqueId
            }
        }
    }

    /**
     * 重写 hashCode 方法
     */
    override fun hashCode(): Int {
        var result = playList.size
        result = 31 * result + hasMoreAfter.hashCode()
        result = 31 * result + hasMoreBefore.hashCode()
        return result
    }
}
