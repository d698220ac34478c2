/*
 * Identifies an episode within a series, together with its number, the series' episode count and a
 * type that starts at 1.
 */
package com.alrivik.feature.solvirex.bean.series

import androidx.annotation.Keep

import com.alibaba.fastjson.annotation.JSONField

@Keep
class MiniSeriesEpisodeInfo {
    @JSONField(name = "series_id")
    var seriesId = ""
    @JSONField(name = "episode_id")
    var episodeId = ""
    @JSONField(name = "episode_no")
    var episodeNo = 0
    @JSONField(name = "episode_total_count")
    var episodeTotalCount = 0
    @JSONField(name = "episode_no")
    var type = 1

    /**
     * Equality ignores episodeNo, episodeTotalCount and type. Two infos with the same seriesId and
     * episodeId are equal even when their numbers differ, and MiniSeriesArticle equality relies on
     * this.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as MiniSeriesEpisodeInfo

        if (seriesId != other.seriesId) return false
        if (episodeId != other.episodeId) return false

        return true
    }

    /**
     * Combines only the two fields that equals compares, so equal infos always produce the same
     * hash.
     */
    override fun hashCode(): Int {
        var result = seriesId.hashCode()
        result = 31 * result + episodeId.hashCode()
        return result
    }
}
