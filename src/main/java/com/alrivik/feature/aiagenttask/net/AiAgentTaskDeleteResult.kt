/*
 * Wraps the result array of a delete response, one entry per task; stays null when the key is
 * missing.
 */
package com.alrivik.feature.aiagenttask.net

import androidx.annotation.Keep
import com.alibaba.fastjson.annotation.JSONField

@Keep
class AiAgentTaskDeleteResult {

    @JSONField(name = "result")
    var results: List<DeleteResult>? = null

}
