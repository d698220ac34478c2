/*
 * Sets out the base response shape shared by the feed and play URL responses: a status code, a
 * trace id from "trace_id", a message and metadata.
 */
package com.alrivik.feature.solvirex.bean.series

import androidx.annotation.Keep
import com.alibaba.fastjson.annotation.JSONField

/**
 * 基础响应结构
 */
@Keep
open class MiniSeriesResponse {
    var status: Int = 0
    @JSONField(name = "trace_id")
    var traceId: String = ""
    var msg: String = ""
    var metadata: com.alrivik.feature.solvirex.bean.series.MiniSeriesMetadata = com.alrivik.feature.solvirex.bean.series.MiniSeriesMetadata()
}
