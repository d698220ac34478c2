package com.alrivik.feature.mellazo2.bean

import androidx.annotation.Keep
import com.alibaba.fastjson.annotation.JSONField

/**
 * One creation record of the history list; only records with status "1" are shown.
 */
@Keep
class MellaZoHistoryData {
    @JSONField(name = "record_id")
    var recordId: String? = null
    @JSONField(name = "status")
    var status: String? = null
    @JSONField(name = "query")
    var query: String? = null
    @JSONField(name = "create_time")
    var createTime: Long = 0L
    @JSONField(name = "images")
    var images: List<Image?>? = null
}

/**
 * One page of history records.
 */
@Keep
class MellaZoHistoryResponse {
    @JSONField(name = "list")
    var list: List<MellaZoHistoryData?>? = null
}
