/*
 * Deserializable remote history entry whose private fields are exposed only by converting it into
 * a LocalBookHistoryModel, one field-by-field copy per call.
 */
package com.bririlin.novelsdk.kmp.history.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("com.bririlin.novelsdk.kmp.history.model.RemoteAIHistoryModel")
class HistoryItem {
    private var cover: String? = null
    private var itemId: String? = null
    private var itemType: String? = null
    private var pos: String? = null
    private var scheme: String? = null
    private var title: String? = null
    /**
     * Stays 0 when the JSON omits it, and that 0 is copied to lastOptTime.
     */
    private var updateTime: Long = 0L
    private var desc: String? = null

    /**
     * 把远端json 转为本地存储模型
     */
    fun toLocalBookHistoryModel(): LocalBookHistoryModel {
        val history = LocalBookHistoryModel()
        history.run {
            coverUrl = cover
            this.bookId = itemId
            // fixed type code for entries converted from the remote list
            type = 114
            // Qualified because inside run a bare scheme or title would resolve to the new model's
            // own property.
            scheme = this@HistoryItem.scheme
            title = this@HistoryItem.title
            posOffset = pos
            lastOptTime = updateTime
            lastReadChapterName = desc
        }
        return history
    }
}
