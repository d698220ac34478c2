/*
 * Holds one feed page: a session id, read from the "session_id" key, and its list of series items.
 */
package com.alrivik.feature.solvirex.bean.series

import androidx.annotation.Keep
import com.alibaba.fastjson.annotation.JSONField

/**
 * 数据层
 */
@Keep
class MiniSeriesFeedData {
    @JSONField(name = "session_id")
    var sessionId: String = ""
    var items: List<com.alrivik.feature.solvirex.bean.series.MiniSeriesItem> = emptyList()
}
