/*
 * Models one series entry. JSON fills the series id, episode info and play info, and the raw
 * content object is kept as it arrives. That content becomes a typed content object only when
 * parseContentObj is called.
 */
package com.alrivik.feature.solvirex.bean.series

import androidx.annotation.Keep
import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONObject
import com.alibaba.fastjson.annotation.JSONField
import com.alrivik.feature.solvirex.bean.QkVideoPlayArticle

@Keep
class MiniSeriesItem {
    var contentObj: com.alrivik.feature.solvirex.bean.series.MiniSeriesContent? = null
    @JSONField(name = "series_id")
    var seriesId: String = ""
    @JSONField(name = "episode_info")
    var episodeInfo: com.alrivik.feature.solvirex.bean.series.MiniSeriesEpisodeInfo =
        com.alrivik.feature.solvirex.bean.series.MiniSeriesEpisodeInfo()
    @JSONField(name = "playInfo")
    var playInfo: QkVideoPlayArticle.PlayInfoBean = QkVideoPlayArticle.PlayInfoBean()
    var content: JSONObject = JSONObject()
    /**
     * Parses content at most once: it returns early once contentObj is set. A failed parse leaves
     * contentObj null, so the next call tries again. Replacing content after a successful parse
     * does not refresh contentObj.
     */
    fun parseContentObj() {
        if (contentObj != null) {
            return
        }
        try {
            contentObj =
                JSON.parseObject(content.toString(), com.alrivik.feature.solvirex.bean.series.MiniSeriesContent::class.java)
        } catch (_: Exception) {
            // 解析失败时 contentObj 保持为空
        }
    }

}
