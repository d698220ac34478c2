/*
 * Top-level response wrapper: fastjson fills data with the nested BatchIdResult, and status with
 * an integer that stays 0 when the key is missing.
 */
package com.alrivik.feature.bookmarkhis.history.search.model

import androidx.annotation.Keep
import com.alibaba.fastjson.annotation.JSONField

@Keep
class BatchIdResultData {

    @JSONField(name = "data")
    var data: BatchIdResult? = null

    @JSONField(name = "status")
    var status = 0
}
