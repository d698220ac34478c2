/*
 * Holds one stored series row: id, name, status, episode counts, cover URL, progress and a
 * timestamp. The create function fills every field at once, and MiniSeriesDb uses it to rebuild
 * items from query rows.
 */
package com.alrivik.feature.solvirex.db

import androidx.annotation.Keep
import com.alibaba.fastjson.annotation.JSONField

@Keep
class MiniSeriesDbItem {
    @JSONField(name = "id")
    var id: String = ""

    @JSONField(name = "name")
    var name: String = ""

    /**
     * Defaults to 1, not 0, when an item is built without create.
     */
    @JSONField(name = "status")
    var status: Int = 1

    @JSONField(name = "episode_total_count")
    var episodeTotalCount: Int = 0

    @JSONField(name = "episode_no")
    var episodeNo: Int = 0

    @JSONField(name = "vcover_url")
    var coverUrl: String = ""

    @JSONField(name = "progress")
    var progress: Double = 0.0

    var ts: Long = 0

    companion object {
        fun create(
            id: String,
            name: String,
            status: Int,
            episodeTotalCount: Int,
            episodeNo: Int,
            coverUrl: String,
            progress: Double,
            ts: Long
        ): MiniSeriesDbItem {
            return MiniSeriesDbItem().also {
                it.id = id
                it.name = name
                it.status = status
                it.episodeTotalCount = episodeTotalCount
                it.episodeNo = episodeNo
                it.coverUrl = coverUrl
                it.progress = progress
                it.ts = ts
            }
        }
    }

    /**
     * Leaves out status, totals, cover and ts, so logs show only id, name, episode and progress.
     */
    override fun toString(): String {
        return "MiniSeriesDbItem(id='$id', name='$name', episodeNo=$episodeNo, progress=$progress)"
    }
}
