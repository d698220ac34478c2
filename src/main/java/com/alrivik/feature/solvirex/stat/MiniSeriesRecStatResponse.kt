/*
 * Holds status, message and reqId as fastjson fields, with reqId read from the JSON key req_id.
 */
package com.alrivik.feature.solvirex.stat

import androidx.annotation.Keep
import com.alibaba.fastjson.annotation.JSONField

@Keep
class MiniSeriesRecStatResponse {
    var status: Int = 0
    var message: String = ""

    @field:JSONField(name = "req_id")
    var reqId: String = ""
}
