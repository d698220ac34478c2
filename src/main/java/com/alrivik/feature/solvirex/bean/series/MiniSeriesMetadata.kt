/*
 * Holds the request id, sent as "req_id" in each response's metadata.
 */
package com.alrivik.feature.solvirex.bean.series

import androidx.annotation.Keep
import com.alibaba.fastjson.annotation.JSONField

/**
 * 元数据层
 */
@Keep
class MiniSeriesMetadata {
    @JSONField(name = "req_id")
    var reqId: String = ""
}
