/*
 * Holds per-state task counts from the summary response, mapped from the fail, going, pending,
 * queue, success and total keys, each staying 0 when its key is missing.
 */
package com.alrivik.feature.aiagenttask.net

import androidx.annotation.Keep
import com.alibaba.fastjson.annotation.JSONField

@Keep
class Counter {

    @JSONField(name = "fail")
    var fail: Int = 0

    @JSONField(name = "going")
    var going: Int = 0

    @JSONField(name = "pending")
    var pending: Int = 0

    @JSONField(name = "queue")
    var queue: Int = 0

    @JSONField(name = "success")
    var success: Int = 0

    /**
     * Read as sent, not summed here from the other counts.
     */
    @JSONField(name = "total")
    var total: Int = 0

}
