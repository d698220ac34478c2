/*
 * Holds the JSON reply to a recommendation stat upload, as read back by fastjson.
 */
package com.seltarel.stat

import androidx.annotation.Keep
import com.alibaba.fastjson.annotation.JSONField

@Keep
internal class MiniSeriesRecStatResponse {
    var status = 0
    var message: String = ""

    @JSONField(name = "req_id")
    var reqId: String = ""
}
